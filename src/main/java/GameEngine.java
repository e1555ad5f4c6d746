import javax.microedition.lcdui.Graphics;

/**
 * Singleton running one level: state 1 playing, 2 paused menu, 3 won, 4 lost, 5 result or level
 * screen, 6 leaving to another scene.
 */
public class GameEngine {
	// 私有成员变量
	private static GameEngine instance; // 实例
	private TileMap player; // 玩家
	private Pointer cursor; // 光标
	private Enemy[] enemies; // 敌人数组
	private long frameCounter; // 帧计数器

	private short state; // 游戏状态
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
				int random = 2 + Collision.random.nextInt(4); // 随机生成敌人
				Enemy.spawn(this.enemies, this.player, random, this.cursor);
			}
			if (this.cursor.update(keyCode)) {
				Collision.resolve(this.player, this.cursor);
				// The trailing arguments are margins of a quarter screen and fixed bottom-right
				// insets, presumably the band inside which moveCursor steps the view; only on its
				// true result is the cursor applied with true.
				if (TileMap.moveCursor(cursor, player, Director.screenWidth / 4,
						Director.screenWidth - 60, Director.screenHeight / 4, Director.screenHeight - 80)) {
					this.cursor.applyTo(this.player, true);
				}
			} else {
				this.player.setVelocityX(0); // 设置玩家速度
				this.player.setVelocityY(0); // 设置玩家速度
			}

			this.cursor.applyTo(this.player, false);


			for (int i = 0; i < this.enemies.length; i++) {
				if (this.enemies[i] != null) {
					this.enemies[i].update(this.player);
					Collision.resolve(this.cursor, this.enemies[i], this.player);
					// Each pair of enemies is resolved once by starting j after i.
					for (int j = i + 1; j < this.enemies.length; j++) {
						if (this.enemies[j] != null) {   // 敌人和敌人碰撞
							Collision.resolve(this.enemies[i], this.enemies[j]); // 敌人和敌人碰撞
						}
					}
				}
			}
			// 更新效果管理器
			EffectManager.getInstance().update(this.player, this.cursor,
					this.enemies);

			HudManager.getInstance().update(); // 更新游戏界面

			// Twenty kills end the level as a win, checked before the loss test, so a win and a
			// loss in the same frame count as a win.
			if (GameMenu.getInstance().killCount >= 20) { // 击杀足够则胜利
				state = 3;
				return;
			} else if ((this.cursor.getState() == 9) || (this.player.isDead())) { // 失败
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

			if (this.cursor.update(keyCode)) {
				Collision.resolve(this.player, this.cursor);

				TileMap.moveCursor(cursor, player, Director.screenWidth / 4,
						Director.screenWidth - 60, Director.screenHeight / 4, Director.screenHeight - 80);
			} else {
				this.player.setVelocityX(0); // 设置玩家速度
				this.player.setVelocityY(0); // 设置玩家速度
			}

			EffectManager.getInstance().update(this.player, this.cursor, this.enemies);

			HudManager.getInstance().update();

				// The end animation keeps running for 21 frames before the result screen opens.
				stateTimer++;
			if (stateTimer > 20) {
				stateTimer = 0;
				this.state = 5;
				GameMenu.getInstance().setState(3); // 显示胜利界面

				// Progress only moves forward: it is saved only when the player's score exceeds
				// the unlocked count.
				if (GameMenu.unlockedLevels < this.player.getScore()) {
					GameMenu.unlockedLevels = this.player.getScore();
					SaveData data = new SaveData(); // 保存进度
					data.progress = this.player.getScore();
					SaveStore.saveProgress(data);
				}
			}

			GameMenu.getInstance().handleKey(keyCode);
			break;
		case 4: // 失败
			for (int i = 0; i < this.enemies.length; i++) {
				if (this.enemies[i] != null) {
					this.enemies[i].update(this.player);
					Collision.resolve(this.cursor, this.enemies[i],
							this.player);
					for (int j = i + 1; j < this.enemies.length; j++) {
						if (this.enemies[j] != null) {
							Collision.resolve(this.enemies[i], this.enemies[j]);
						}
					}
				}
			}
			EffectManager.getInstance().update(this.player, this.cursor,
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
			Director.getInstance().startTransition(5, 4);
			break;

		}
	}

	// 游戏渲染方法
	public final void render(Graphics g) {
		switch (state) { // 游戏渲染方法
		case 1: // 游戏进行中
		case 3:
		case 4:

			this.player.render(g, this.cursor, this.enemies); // 渲染玩家
			EffectManager.getInstance().render(g); // 渲染效果管理器
			HudManager.getInstance().render(g); // 渲染游戏界面
			break; // 游戏进行中
		case 2:
			this.player.render(g, this.cursor, this.enemies);
			EffectManager.getInstance().render(g);
			HudManager.getInstance().render(g);
			break;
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
		// Narrowed to a byte, so values above 127 wrap.
		this.state = (byte) state;
	}

	// 卸载当前关卡
	public final void unloadLevel() {
		// 清空主角
		this.player = null;

		// 清空光标
		this.cursor = null;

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

		// 创建主角
		getInstance().player = new TileMap();
		getInstance().player.setLevel(currentLevel);
		getInstance().player.setPosition(-70, -160);

		// 更新进度
		LoadState.progress = 80;
		loadState.message = "加载坦克...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 创建光标
		getInstance().cursor = new Pointer();
		getInstance().cursor.setType(1);
		getInstance().cursor.setPosition(80, 268);
		getInstance().cursor.setSpeed(5);


		// 创建敌人数组
		getInstance().enemies = new Enemy[20];

		// 初始化游戏状态
		GameMenu.getInstance().killCount = 0;
		Enemy.count = 0;

		// 生成敌人
		Enemy.spawn(getInstance().enemies, getInstance().player, 2,
				getInstance().cursor);

		// 更新进度
		LoadState.progress = 100;
		loadState.message = "加载特效...";

		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 初始化效果管理器
		getInstance();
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
