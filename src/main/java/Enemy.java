/** 敌人的坦克，类型2~5，坐标是地图坐标 */
public class Enemy extends Pointer
{
	//每种敌人的速度和分数
	static final int[] SPEEDS = {0, 0, 2, 4, 3, 1};
	/**
	 * Both tables are indexed by type, and indices 0 and 1 hold no enemy. Type 3 moves 4 px per
	 * frame, type 5 moves 1 px and is worth 400.
	 */
	static final int[] POINTS = {0, 0, 100, 200, 300, 400};
	//出生点：地图顶行的左、中、右
	static final int[] SPAWN_X = {0, (TileMap.WIDTH-SIZE)/2, TileMap.WIDTH-SIZE};

	/**
	 * This counts enemies spawned, not killed. It is shared by all levels until clearAll resets
	 * it.
	 */
	public static int count;//本关已出现的敌人数，最多20个

	Enemy(int kind)
	{
		setType(kind);
		setSpeed(SPEEDS[kind]);
		// New enemies start facing down, toward the base.
		dir = 1;
	}

	/**
	 * Enemy coordinates are already map coordinates, so no offset is subtracted, and Collision can
	 * treat the player and enemies the same way.
	 */
	int mapX(TileMap map)
	{
		return x;
	}

	int mapY(TileMap map)
	{
		return y;
	}

	//击毁这个敌人得到的分数
	final int getPoints()
	{
		return POINTS[type];
	}

	//在空位上放一个新敌人，出生点不能压在别的坦克上
	public static void spawn(Enemy[] enemies, TileMap map, int kind, Pointer tank)
	{
		if(count>=20)
			return;
		int slot = 0;
		while(slot<enemies.length && enemies[slot]!=null)
			slot++;
		if(slot==enemies.length)
			return;
		// The search starts at a random point and tries all three in circular order. For example,
		// first=2 tries right, then left, then middle.
		int first = Collision.random.nextInt(SPAWN_X.length);
		for(int i=0;i<SPAWN_X.length;i++)
		{
			int sx = SPAWN_X[(first+i)%SPAWN_X.length];
			// A point is free only if it overlaps neither the player nor any enemy still in the
			// array, and that includes destroyed enemies not yet cleared.
			boolean free = !Collision.overlap(sx, 0, tank.mapX(map), tank.mapY(map));
			for(int j=0;j<enemies.length && free;j++)
			{
				if(enemies[j]!=null && Collision.overlap(sx, 0, enemies[j].x, enemies[j].y))
					free = false;
			}
			// If no point is free, nothing spawns and count does not change, so a later call can
			// try again.
			if(free)
			{
				Enemy enemy = new Enemy(kind);
				enemy.setPosition(sx, 0);
				enemies[slot] = enemy;
				count++;
				return;
			}
		}
	}

	public static void clearAll()
	{
		count = 0;
	}

	//前进，被挡住时或偶尔随机转向，偶尔开炮
	public final void update(TileMap map)
	{
		if(state==9)
			return;
		// Each update has a 1 in 32 chance of a random turn.
		if(Collision.random.nextInt(32)==0)
			turn();
		dx = DX[dir]*speed;
		dy = DY[dir]*speed;
		Collision.resolve(map, this);
		// When the step is shortened to zero, the enemy turns but stays still this frame.
		if(dx==0 && dy==0)
			turn();
		// An enemy fires with a 1 in 20 chance per frame, and only when it has no shell in flight.
		if(!shellLive && Collision.random.nextInt(20)==0)
			fire = true;
		applyTo(map, false);
	}

	//随机换个方向，朝下(基地方向)的机会多一些
	private void turn()
	{
		// nextInt(5) returns 0 to 4, and 4 becomes down, so down has a 2 in 5 chance and each
		// other direction 1 in 5.
		dir = Collision.random.nextInt(5);
		if(dir==4)
			dir = 1;
	}
}
