import javax.microedition.lcdui.Graphics;

/**
 * Singleton running one level: state 1 playing, 2 paused menu, 3 won, 4 lost, 5 result or level
 * screen, 6 leaving to another scene.
 */
public class GameEngine {
	// 私有成员变量
	private static GameEngine instance; // 实例
	private TileMap map; // 地图
	private Pointer tank; // 玩家的坦克
	private Enemy[] enemies; // 敌人数组
	private long frameCounter; // 帧计数器

	private int state; // 游戏状态
	private int stateTimer; // 状态计时器

	private int mapIndex;

	// 私有构造函数
	private GameEngine() {
	} // 私有构造函数

	// 单例实例获取方法
	public static GameEngine getInstance() {
		if (instance == null) {
			instance = new GameEngine();
		}
		return instance;
	}

	// 游戏更新方法
	public final void update(int keyCode) {
		// 更新帧计数器
		frameCounter++;
		switch (state) { // 游戏状态
		case 1: // 游戏进行中
			// Pause fires only when the key mask equals exactly 1024 (0x400), not when other bits
			// are set with it.
			if (keyCode == 1024) {
				this.state = 2; // 暂停游戏
				GameMenu.getInstance().setState(2); // 显示菜单
				return;
			}
			// Spawns come every 80 frames, counting all frames since creation, with a kind drawn
			// from 2..5.
			if (frameCounter % 80 == 0) { // 每80帧生成敌人
				int kind = 2 + Collision.random.nextInt(4); // 随机的敌人类型
				Enemy.spawn(this.enemies, this.map, kind, this.tank);
			}
			if (this.tank.update(keyCode)) {
				Collision.resolve(this.map, this.tank);
				// The trailing arguments are margins of a quarter screen and fixed bottom-right
				// insets: the band inside which the tank moves; past it followTank gives the step to
				// the map, and only on its true result is the map scrolled by applyTo with true.
				if (TileMap.followTank(tank, map, Director.screenWidth / 4,
						Director.screenWidth - 60, Director.screenHeight / 4, Director.screenHeight - 80)) {
					this.tank.applyTo(this.map, true);
				}
			} else {
				this.map.setVelocityX(0); // 地图停止卷动
				this.map.setVelocityY(0); // 地图停止卷动
			}

			this.tank.applyTo(this.map, false);


			for (int i = 0; i < this.enemies.length; i++) {
				if (this.enemies[i] != null) {
					this.enemies[i].update(this.map);
					Collision.resolve(this.tank, this.enemies[i], this.map);
					// Each pair of enemies is resolved once by starting j after i.
					for (int j = i + 1; j < this.enemies.length; j++) {
						if (this.enemies[j] != null) {   // 敌人和敌人碰撞
							Collision.resolve(this.enemies[i], this.enemies[j]); // 敌人和敌人碰撞
						}
					}
				}
			}
			// 更新效果管理器
			EffectManager.getInstance().update(this.map, this.tank,
					this.enemies);

			HudManager.getInstance().update(); // 更新游戏界面

			// Twenty kills end the level as a win, checked before the loss test, so a win and a
			// loss in the same frame count as a win.
			if (GameMenu.getInstance().killCount >= 20) { // 击杀足够则胜利
				state = 3;
				return;
			} else if ((this.tank.getState() == 9) || (this.map.isDead())) { // 失败
				state = 4;
				return;
			} else {
				GameMenu.getInstance().handleKey(keyCode);
			}
			break; // 游戏进行中

		case 2:
			GameMenu.getInstance().handleKey(keyCode);
			break;

		case 3: // 胜利

			if (this.tank.update(keyCode)) {
				Collision.resolve(this.map, this.tank);

				TileMap.followTank(tank, map, Director.screenWidth / 4,
						Director.screenWidth - 60, Director.screenHeight / 4, Director.screenHeight - 80);
			} else {
				this.map.setVelocityX(0); // 地图停止卷动
				this.map.setVelocityY(0); // 地图停止卷动
			}

			EffectManager.getInstance().update(this.map, this.tank, this.enemies);

			HudManager.getInstance().update();

				// The end animation keeps running for 21 frames before the result screen opens.
				stateTimer++;
			if (stateTimer > 20) {
				stateTimer = 0;
				this.state = 5;
				GameMenu.getInstance().setState(3); // 显示胜利界面

				// Progress only moves forward: it is saved only when the level number exceeds
				// the unlocked count.
				if (GameMenu.unlockedLevels < this.map.getLevel()) {
					GameMenu.unlockedLevels = this.map.getLevel();
					SaveData data = new SaveData(); // 保存进度
					data.progress = this.map.getLevel();
					SaveStore.saveProgress(data);
				}
			}

			GameMenu.getInstance().handleKey(keyCode);
			break;
		case 4: // 失败
			for (int i = 0; i < this.enemies.length; i++) {
				if (this.enemies[i] != null) {
					this.enemies[i].update(this.map);
					Collision.resolve(this.tank, this.enemies[i],
							this.map);
					for (int j = i + 1; j < this.enemies.length; j++) {
						if (this.enemies[j] != null) {
							Collision.resolve(this.enemies[i], this.enemies[j]);
						}
					}
				}
			}
			EffectManager.getInstance().update(this.map, this.tank,
					this.enemies);

			HudManager.getInstance().update();



			stateTimer++;
			if (stateTimer > 20) {
				stateTimer = 0;
				this.state = 5;
				GameMenu.getInstance().setState(4);
			}


			GameMenu.getInstance().handleKey(keyCode);

			break;

		case 5:
			GameMenu.getInstance().handleKey(keyCode);
			break;

		case 6:
			// 设置新的场景
			Director.getInstance().startTransition(Director.STATE_GAME, Director.STATE_MENU);
			break;

		}
	}

	// 游戏渲染方法
	public final void render(Graphics g) {
		switch (state) { // 游戏渲染方法
		case 1: // 游戏进行中
		case 2:
		case 3:
		case 4:

			this.map.render(g, this.tank, this.enemies); // 渲染地图和坦克
			EffectManager.getInstance().render(g); // 渲染效果管理器
			HudManager.getInstance().render(g); // 渲染游戏界面
			break; // 游戏进行中
		case 5:
			break;
		default:
			return;
		}

		// Only states 1 to 5 reach the menu overlay; other states return before it.
		GameMenu.getInstance().paintScreen(g);
	}

	// 设置游戏状态
	public final void setState(int state) {
		this.state = state;
	}

	// 卸载当前关卡
	public final void unloadLevel() {
		// 清空地图
		this.map = null;

		// 清空玩家的坦克
		this.tank = null;

		// 清空所有敌人
		for (int i = 0; i < this.enemies.length; i++) {
			this.enemies[i] = null;
		}

		// 清空敌人数据
		Enemy.clearAll();

		// 清空效果管理器
		EffectManager.getInstance().clear();

		// 释放游戏界面资源
		HudManager.getInstance().release();
	}

	// 加载指定关卡
	public final void loadLevel(LoadState loadState) {
		// mapIndex is captured before the pauses, so a later setMapIndex does not change the level
		// being loaded.
		int currentLevel = this.mapIndex;
		loadState.message = "装载地图中...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 创建地图
		this.map = new TileMap();
		this.map.setLevel(currentLevel);
		this.map.setPosition(-70, -160);

		// 更新进度
		LoadState.progress = 80;
		loadState.message = "加载坦克...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 创建玩家的坦克
		this.tank = new Pointer();
		this.tank.setType(1);
		this.tank.setPosition(80, 268);
		this.tank.setSpeed(5);


		// 创建敌人数组
		this.enemies = new Enemy[20];

		// 初始化游戏状态
		GameMenu.getInstance().killCount = 0;
		Enemy.count = 0;

		// 生成敌人
		Enemy.spawn(this.enemies, this.map, 2,
				this.tank);

		// 更新进度
		LoadState.progress = 100;
		loadState.message = "加载特效...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 初始化效果管理器
		EffectManager.getInstance().init();

		// 初始化游戏界面
		HudManager.getInstance().init();

		// 更新进度
		LoadState.progress = 140;
		loadState.message = "初始化游戏...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 设置游戏状态
		this.state = 1;
		GameMenu.getInstance().setState(1);
	}

	// 设置地图索引
	public final void setMapIndex(int index) {
		this.mapIndex = index;
	}
}
