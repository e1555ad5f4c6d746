/*
 * Holds the battlefield: 24×30 cells of 16 px, the map's screen offset (x, y) and this frame's
 * scroll step (vx, vy). setLevel builds the walls from the level number alone. isWall, blocked and
 * hitsBase take map coordinates and test points, tank squares and the base. followTank decides
 * whether a frame scrolls the map or moves the tank, and render adds the offset to draw everything
 * visible.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/** 一关的战场：墙、基地，以及地图在屏幕上的位置 */
public class TileMap
{
	static final int CELL = 16;//格子大小
	static final int COLS = 24;//列数
	static final int ROWS = 30;//行数
	static final int WIDTH = COLS*CELL;//地图宽 384
	static final int HEIGHT = ROWS*CELL;//地图高 480
	/**
	 * BASE_X is (384-32)/2 = 176 and BASE_Y is 448, so the base fills columns 11–12 and rows
	 * 28–29.
	 */
	static final int BASE_X = (WIDTH-2*CELL)/2;//基地在地图底部中间
	static final int BASE_Y = HEIGHT-2*CELL;
	static final int BASE_SIZE = 2*CELL;

	/**
	 * Cells are indexed [row][column].
	 */
	byte[][] cells = new byte[ROWS][COLS];//1为墙
	/**
	 * These are zero or negative once the map scrolls, because followTank keeps them between the
	 * screen size minus the map size and 0.
	 */
	int x;//地图左上角的屏幕坐标
	int y;
	int vx;//卷动步长
	int vy;
	private int level;//关卡号
	boolean baseDead;//基地是否被摧毁

	//按关卡号生成地图：墙是从第2行、第3列起每4格一块的2x2墙块，由关卡号做种子的随机数决定有无，
	//墙块之间留出至少2格宽的通道；顶部出生行、玩家出生处和基地周围不放墙，基地正上方总有一块墙挡住
	public final void setLevel(int n)
	{
		level = n;
		baseDead = false;
		// The generator is seeded with n, so the same level always gets the same layout.
		Random random = new Random(n);
		for(int r=0;r<ROWS;r++)
		{
			for(int c=0;c<COLS;c++)
			{
				cells[r][c] = 0;
			}
		}
		// Blocks start at rows 2, 6, …, 26 and columns 3, 7, …, 19, so column c+1 reaches at most
		// 20 and row r+1 at most 27.
		for(int r=2;r<ROWS;r+=4)
		{
			for(int c=3;c<COLS-2;c+=4)
			{
				// Each block position has a 2 in 3 chance of getting a wall.
				boolean wall = random.nextInt(3)!=0;
				// Only row 26 passes r>=24, so the blocks at columns 7, 11 and 15 there are always
				// removed.
				if(r>=24 && c>=7 && c<=16)
					wall = false;
				// This block covers rows 22–23 and columns 11–12, directly above the base columns.
				if(r==22 && c==11)
					wall = true;
				if(wall)
				{
					cells[r][c] = cells[r][c+1] = cells[r+1][c] = cells[r+1][c+1] = 1;
				}
			}
		}
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void setVelocityX(int vx)
	{
		this.vx = vx;
	}

	public final void setVelocityY(int vy)
	{
		this.vy = vy;
	}

	public final boolean isDead()
	{
		return baseDead;
	}

	//通关后保存的关卡数
	public final int getLevel()
	{
		return level;
	}

	//地图上的点是否在墙里或地图外
	final boolean isWall(int mx, int my)
	{
		// Anything outside the map counts as wall, so shells die when they leave it.
		if(mx<0 || my<0 || mx>=WIDTH || my>=HEIGHT)
			return true;
		return cells[my/CELL][mx/CELL]!=0;
	}

	//地图上的点是否在基地里
	final boolean hitsBase(int mx, int my)
	{
		return mx>=BASE_X && mx<BASE_X+BASE_SIZE && my>=BASE_Y && my<BASE_Y+BASE_SIZE;
	}

	//坦克放在地图上(mx,my)处是否会碰到墙、基地或地图边缘
	final boolean blocked(int mx, int my)
	{
		int size = Pointer.SIZE;
		// The right and bottom limits allow the tank to sit flush with the edge: mx=368 fits,
		// since 368+16=384.
		if(mx<0 || my<0 || mx+size>WIDTH || my+size>HEIGHT)
			return true;
		// The tank square is tested for overlap against the base square, so tanks cannot enter the
		// base.
		if(mx<BASE_X+BASE_SIZE && mx+size>BASE_X && my<BASE_Y+BASE_SIZE && my+size>BASE_Y)
			return true;
		// The loop checks every cell the 16 px square touches. For example, mx=20 covers columns 1
		// to 2 (20/16 and 35/16).
		for(int r=my/CELL;r<=(my+size-1)/CELL;r++)
		{
			for(int c=mx/CELL;c<=(mx+size-1)/CELL;c++)
			{
				if(cells[r][c]!=0)
					return true;
			}
		}
		return false;
	}

	//坦克在移动方向上出了屏幕中间的区域，并且地图还能往那边卷动时，坦克的步长改为地图的卷动步长
	public static boolean followTank(Pointer tank, TileMap map, int left, int right, int top, int bottom)
	{
		// The step is reset first, so a frame that does not scroll leaves a zero scroll step for
		// applyTo.
		map.vx = 0;
		map.vy = 0;
		if((tank.dx<0 && tank.x<left) || (tank.dx>0 && tank.x+Pointer.SIZE>right))
		{
			// The new offset is clamped to [screenWidth-384, 0], so near an edge the scroll is
			// shorter than the step. For example, x=-3 and dx=-5 gives 2, which clamps to 0, so vx
			// is 3.
			int nx = Math.max(Director.screenWidth-WIDTH, Math.min(0, map.x-tank.dx));
			map.vx = nx-map.x;
		}
		if((tank.dy<0 && tank.y<top) || (tank.dy>0 && tank.y+Pointer.SIZE>bottom))
		{
			int ny = Math.max(Director.screenHeight-HEIGHT, Math.min(0, map.y-tank.dy));
			map.vy = ny-map.y;
		}
		// When the map is already at its limit, the tank keeps its step and moves on the screen
		// instead.
		if(map.vx==0 && map.vy==0)
			return false;
		// The step is handed over to the map, so the tank stays at the same screen position.
		tank.dx = 0;
		tank.dy = 0;
		return true;
	}

	//绘制可见的地图、基地、敌人、玩家的坦克和飞行中的炮弹
	public final void render(Graphics g, Pointer tank, Enemy[] enemies)
	{
		g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
		g.setColor(0x202020);
		g.fillRect(0, 0, Director.screenWidth, Director.screenHeight);
		// Rows above and below the screen are skipped. For example, y=-160 starts drawing at row
		// 10.
		for(int r=Math.max(0, -y/CELL);r<ROWS && y+r*CELL<Director.screenHeight;r++)
		{
			for(int c=Math.max(0, -x/CELL);c<COLS && x+c*CELL<Director.screenWidth;c++)
			{
				if(cells[r][c]!=0)
				{
					g.setColor(0xA05020);
					g.fillRect(x+c*CELL, y+r*CELL, CELL, CELL);
					g.setColor(0x603010);
					g.drawRect(x+c*CELL, y+r*CELL, CELL-1, CELL-1);
				}
			}
		}
		//基地
		g.setColor(baseDead ? 0x606060 : 0xFFD700);
		g.fillRect(x+BASE_X, y+BASE_Y, BASE_SIZE, BASE_SIZE);
		g.setColor(0x804000);
		g.drawRect(x+BASE_X+6, y+BASE_Y+6, BASE_SIZE-13, BASE_SIZE-13);
		for(int i=0;i<enemies.length;i++)
		{
			if(enemies[i]!=null)
			{
				// Enemies are in map coordinates, so the offset is added; the player is drawn at
				// its screen coordinates.
				enemies[i].draw(g, x+enemies[i].x, y+enemies[i].y);
				enemies[i].drawShell(g, this);
			}
		}
		// A destroyed player is not drawn, but its shell still is.
		if(tank.state!=9)
			tank.draw(g, tank.x, tank.y);
		tank.drawShell(g, this);
	}
}
