/*
 * Holds tank state and behaviour shared by the player and Enemy. For the player, update turns a
 * key mask into a direction and a step; Collision and TileMap.followTank may then shorten the step
 * or move it to the map; applyTo applies it and moves the shell. Player coordinates are screen
 * coordinates and mapX/mapY subtract the map offset, while shells are always kept in map
 * coordinates. draw and drawShell take screen positions.
 */
import javax.microedition.lcdui.Graphics;

/** 玩家的坦克，坐标是屏幕坐标；敌人的坦克(Enemy)也用这里的移动、开炮和绘制 */
public class Pointer
{
	static final int SIZE = 16;//坦克大小
	static final int SHELL_SPEED = 8;//炮弹速度
	//方向 0上 1下 2左 3右
	static final int[] DX = {0, 0, -1, 1};
	static final int[] DY = {-1, 1, 0, 0};
	//类型1为玩家，2~5为敌人
	static final int[] COLORS = {0, 0x40C040, 0xC0C0C0, 0x40A0FF, 0xFFA020, 0xFF4040};

	int x;//坐标
	int y;
	int dir;//朝向
	int dx;//这一帧的步长
	int dy;
	int speed;//速度
	int type;//类型
	int state;//9为被摧毁
	boolean fire;//开炮
	boolean shellLive;//炮弹是否在飞行中
	int shellX;//炮弹的地图坐标
	int shellY;
	int shellDir;//炮弹方向

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public final int getState()
	{
		return state;
	}

	//地图坐标
	int mapX(TileMap map)
	{
		return x-map.x;
	}

	int mapY(TileMap map)
	{
		return y-map.y;
	}

	//按住方向键时转向并设置步长，返回true；确定键在没有自己的炮弹飞行时开炮
	public final boolean update(int keys)
	{
		boolean moving = true;
		// When several direction keys are held, up wins, then down, then left, then right, so a
		// tank moves on only one axis.
		if((keys & 1)!=0)
			dir = 0;
		else if((keys & 4)!=0)
			dir = 1;
		else if((keys & 0x10)!=0)
			dir = 2;
		else if((keys & 0x40)!=0)
			dir = 3;
		else
			moving = false;
		// With no direction key, dir keeps its old value, so the tank and barrel keep facing the
		// same way and the step is zero.
		dx = moving ? DX[dir]*speed : 0;
		dy = moving ? DY[dir]*speed : 0;
		// A tank can have only one shell in flight.
		if((keys & 0x100)!=0 && !shellLive)
			fire = true;
		return moving;
	}

	//true：地图按卷动步长移动；false：坦克按自己的步长移动，炮弹向前飞
	public final void applyTo(TileMap map, boolean scroll)
	{
		// A scroll frame moves only the map and returns early, so on that frame there is no firing
		// or shell movement.
		if(scroll)
		{
			map.x += map.vx;
			map.y += map.vy;
			return;
		}
		x += dx;
		y += dy;
		if(fire)
		{
			fire = false;
			shellLive = true;
			shellDir = dir;
			// The shell starts at the tank's centre in map coordinates.
			shellX = mapX(map)+SIZE/2;
			shellY = mapY(map)+SIZE/2;
		}
		if(shellLive)
		{
			// The shell moves 8 px and then checks only the point it landed on. For example, a
			// tank at y 4 facing down fires from y 12, and the shell reaches 20, then 28, then 36,
			// which is inside a wall block at row 2 (32 to 47).
			shellX += DX[shellDir]*SHELL_SPEED;
			shellY += DY[shellDir]*SHELL_SPEED;
			//墙和地图边缘挡住炮弹
			if(map.isWall(shellX, shellY))
				shellLive = false;
		}
	}

	//在屏幕(sx,sy)处画坦克
	final void draw(Graphics g, int sx, int sy)
	{
		g.setColor(0x505050);
		// Up and down put the tracks on the left and right sides; left and right put them on the
		// top and bottom.
		if(dir<2)
		{
			g.fillRect(sx, sy, 4, SIZE);
			g.fillRect(sx+SIZE-4, sy, 4, SIZE);
		}
		else
		{
			g.fillRect(sx, sy, SIZE, 4);
			g.fillRect(sx, sy+SIZE-4, SIZE, 4);
		}
		g.setColor(COLORS[type]);
		g.fillRect(sx+3, sy+3, SIZE-6, SIZE-6);
		// The barrel is 2×11 px, starting from the centre, and a negative direction shifts it by
		// 9. Facing up gives sy-2 to sy+8, 2 px past the top edge; facing down gives sy+7 to
		// sy+17.
		g.setColor(0xFFFFFF);
		//炮管从中心伸向朝向
		g.fillRect(sx+SIZE/2-1+Math.min(0, DX[dir])*9, sy+SIZE/2-1+Math.min(0, DY[dir])*9,
				DX[dir]!=0 ? 11 : 2, DY[dir]!=0 ? 11 : 2);
	}

	final void drawShell(Graphics g, TileMap map)
	{
		if(shellLive)
		{
			g.setColor(0xFFFF80);
			// Shell map coordinates become screen coordinates through the map offset, and the
			// shell is drawn as a 4×4 square centred on them.
			g.fillRect(map.x+shellX-2, map.y+shellY-2, 4, 4);
		}
	}
}
