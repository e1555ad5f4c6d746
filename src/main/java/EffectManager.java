/*
 * Runs explosions and records enemy kills. Each update ages up to 8 explosion slots by one frame
 * and turns each enemy in state 9 into an explosion. For each such enemy it also adds one to
 * GameMenu's kill count, adds the enemy's points to the score and clears the array slot. Two
 * latches start a single explosion for the player's tank and for the base, even though their
 * destroyed state lasts for many frames. render draws at the map offset saved by the last update.
 * clear resets the slots and the latches.
 */
import javax.microedition.lcdui.Graphics;

/** 爆炸效果，并把被摧毁的敌人计入击杀数和总分 */
public class EffectManager
{
	private static EffectManager instance;//单例模式的对象

	private static final int MAX = 8;//同时进行的爆炸数
	private static final int FRAMES = 8;//一次爆炸的帧数

	private int[] effectX = new int[MAX];//爆炸中心的地图坐标
	private int[] effectY = new int[MAX];
	/**
	 * Frame values run from 1 to FRAMES while the explosion is active.
	 */
	private int[] effectFrame = new int[MAX];//0为没有爆炸
	private TileMap map;
	/**
	 * This is needed because tank.getState() stays 9 on every later frame, and without the latch a
	 * new explosion would start each frame.
	 */
	private boolean tankExploded;//玩家的坦克已经爆炸过
	private boolean baseExploded;//基地已经爆炸过

	private EffectManager() {}

	public static EffectManager getInstance()
	{
		if(instance==null)
		{
			instance = new EffectManager();
		}
		return instance;
	}

	public final void init()
	{
		clear();
	}

	public final void clear()
	{
		for(int i=0;i<MAX;i++)
		{
			effectFrame[i] = 0;
		}
		// With map null, render draws nothing until the next update stores a map.
		map = null;
		tankExploded = false;
		baseExploded = false;
	}

	//移走被摧毁的敌人并计分，在坦克或基地被摧毁的地方开始爆炸
	public final void update(TileMap map, Pointer tank, Enemy[] enemies)
	{
		this.map = map;
		for(int i=0;i<MAX;i++)
		{
			// The slot is freed once the count passes FRAMES, so an explosion started at frame 1
			// lasts 8 updates.
			if(effectFrame[i]>0 && ++effectFrame[i]>FRAMES)
				effectFrame[i] = 0;
		}
		GameMenu gameMenu = GameMenu.getInstance();
		for(int i=0;i<enemies.length;i++)
		{
			// Clearing the slot makes sure each kill is counted and scored exactly once.
			if(enemies[i]!=null && enemies[i].state==9)
			{
				// The explosion is centred on the 16 px tank: x+8, y+8.
				start(enemies[i].x+Pointer.SIZE/2, enemies[i].y+Pointer.SIZE/2);
				gameMenu.killCount++;
				gameMenu.totalScore += enemies[i].getPoints();
				enemies[i] = null;
			}
		}
		if(tank.getState()==9 && !tankExploded)
		{
			tankExploded = true;
			start(tank.mapX(map)+Pointer.SIZE/2, tank.mapY(map)+Pointer.SIZE/2);
		}
		if(map.isDead() && !baseExploded)
		{
			baseExploded = true;
			start(TileMap.BASE_X+TileMap.BASE_SIZE/2, TileMap.BASE_Y+TileMap.BASE_SIZE/2);
		}
	}

	private void start(int x, int y)
	{
		// The explosion goes into the first free slot. When all 8 slots are busy it is dropped,
		// but the kill is still scored.
		for(int i=0;i<MAX;i++)
		{
			if(effectFrame[i]==0)
			{
				effectX[i] = x;
				effectY[i] = y;
				effectFrame[i] = 1;
				return;
			}
		}
	}

	//越来越大的火球
	public final void render(Graphics g)
	{
		if(map==null)
			return;
		for(int i=0;i<MAX;i++)
		{
			if(effectFrame[i]>0)
			{
				// The radius grows from 6 at frame 1 to 20 at frame 8 (4+2*8).
				int r = 4+effectFrame[i]*2;
				// Effect positions are map coordinates, so the map offset turns them into screen
				// coordinates.
				int sx = map.x+effectX[i];
				int sy = map.y+effectY[i];
				g.setColor(0xFF6000);
				g.fillArc(sx-r, sy-r, 2*r, 2*r, 0, 360);
				g.setColor(0xFFFF00);
				// A half-size yellow core is drawn on top of the orange ball.
				g.fillArc(sx-r/2, sy-r/2, r, r, 0, 360);
			}
		}
	}
}
