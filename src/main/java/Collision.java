/*
 * Handles collisions for one frame, in map coordinates. resolve(map, tank) shortens a tank's step
 * against walls, the base and the map edges before the step is applied. resolve(tank, enemy, map)
 * and resolve(a, b) run after the tanks have moved: they apply shell hits and use back to undo the
 * step that made two tanks overlap. State 9 marks a destroyed tank; every check skips such tanks
 * or sets this value. The shared random also drives Enemy spawning and AI.
 */
import java.util.Random;

/** 碰撞处理 */
public class Collision
{
	/**
	 * There is one unseeded generator for the whole game, so spawn points and enemy moves differ
	 * between runs.
	 */
	public static Random random = new Random();

	private Collision() {}

	//两个坦克(地图坐标)是否重叠
	static boolean overlap(int ax, int ay, int bx, int by)
	{
		// The comparison is strict, so squares that only touch do not overlap: ax=100 and bx=116
		// gives a gap of 16, which is not less than 16.
		return Math.abs(ax-bx)<Pointer.SIZE && Math.abs(ay-by)<Pointer.SIZE;
	}

	//点(地图坐标)是否在坦克里
	static boolean hits(int px, int py, int tx, int ty)
	{
		// The square is half-open, [tx, tx+SIZE), which matches the test used by overlap.
		return px>=tx && px<tx+Pointer.SIZE && py>=ty && py<ty+Pointer.SIZE;
	}

	//墙、基地和地图边缘挡住坦克：步长缩短到不会碰上为止
	public static void resolve(TileMap map, Pointer tank)
	{
		int mx = tank.mapX(map);
		int my = tank.mapY(map);
		// Each pass moves both components one step toward zero, so the loop ends at the largest
		// free step or at zero. For example, a step of 5 with a wall 2 px away ends at 2.
		while((tank.dx!=0 || tank.dy!=0) && map.blocked(mx+tank.dx, my+tank.dy))
		{
			tank.dx -= sign(tank.dx);
			tank.dy -= sign(tank.dy);
		}
	}

	//玩家的炮弹摧毁敌人，敌人的炮弹摧毁玩家或基地，两辆坦克不能互相穿过
	public static void resolve(Pointer tank, Enemy enemy, TileMap map)
	{
		// A destroyed enemy is ignored until EffectManager clears its slot.
		if(enemy.state==9)
			return;
		int tx = tank.mapX(map);
		int ty = tank.mapY(map);
		// The player's shell is checked first, and a hit returns early, so a dying enemy neither
		// hurts the player nor pushes it this frame.
		if(tank.shellLive && hits(tank.shellX, tank.shellY, enemy.x, enemy.y))
		{
			tank.shellLive = false;
			enemy.state = 9;
			enemy.shellLive = false;
			return;
		}
		if(enemy.shellLive)
		{
			// A destroyed player is skipped, so the shell can go on to the base. The base is
			// tested only if the shell missed the player.
			if(tank.state!=9 && hits(enemy.shellX, enemy.shellY, tx, ty))
			{
				enemy.shellLive = false;
				tank.state = 9;
			}
			else if(map.hitsBase(enemy.shellX, enemy.shellY))
			{
				enemy.shellLive = false;
				map.baseDead = true;
			}
		}
		if(tank.state!=9 && overlap(tx, ty, enemy.x, enemy.y))
		{
			//敌人退回并掉头；还重叠的话是玩家撞上来的，玩家(或卷动的地图)也退回
			back(enemy);
			if(overlap(tx, ty, enemy.x, enemy.y))
			{
				// Both the player's step and the map's scroll step are undone, because the
				// player's map position is tank.x minus map.x. Undoing whichever one moved it puts
				// it back where it was.
				tank.x -= tank.dx;
				tank.y -= tank.dy;
				tank.dx = 0;
				tank.dy = 0;
				map.x -= map.vx;
				map.y -= map.vy;
				map.vx = 0;
				map.vy = 0;
			}
		}
	}

	//敌人之间不能互相穿过
	public static void resolve(Enemy a, Enemy b)
	{
		if(a.state==9 || b.state==9 || !overlap(a.x, a.y, b.x, b.y))
			return;
		// a is moved back first, and b is moved back only if they still overlap, which means b
		// moved into a.
		back(a);
		if(overlap(a.x, a.y, b.x, b.y))
			back(b);
	}

	//退回这一步并掉头
	private static void back(Pointer tank)
	{
		tank.x -= tank.dx;
		tank.y -= tank.dy;
		tank.dx = 0;
		tank.dy = 0;
		// Opposite directions differ only in the lowest bit, so XOR with 1 swaps up with down and
		// left with right.
		tank.dir ^= 1;
	}

	private static int sign(int v)
	{
		return v>0 ? 1 : (v<0 ? -1 : 0);
	}
}
