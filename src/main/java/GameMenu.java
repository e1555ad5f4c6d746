/*
 * Draws and drives the in-game overlays and menus: the play HUD, a four-item pause menu, win and
 * loss score screens, a 20-level select grid, a music toggle, a help-text pager and a quit
 * confirmation. One int state decides both which keys handleKey reacts to and what paintScreen
 * draws. setState switches state, drops the cached images and loads the new screen's set.
 * GameEngine passes each frame's key bitmask to handleKey and calls paintScreen from its render,
 * and each side pushes state changes to the other. killCount, totalScore and the static
 * unlockedLevels are shared with the engine, which ends a level at 20 kills and raises
 * unlockedLevels after a win.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu {
	// 私有成员变量
	private static GameMenu instance; // 单例实例
	/**
	 * Cursor for the pause menu (0 to 3) and the level grid (0 to 19); clearImages resets it to 0,
	 * so every setState starts on the first entry.
	 */
	private int selectedIndex; // 当前选中项目索引
	private static Image menuImage; // 主菜单图片
	private Image statusImage; // 状态图片
	private Image campImage; // 营地图片
	private Image totalImage; // 积分图片
	/**
	 * 1 HUD, 2 pause menu, 3 win, 4 loss, 5 level select, 7 music, 8 help, 9 quit confirm; 6 has
	 * no screen here and is set together with GameEngine's state 6.
	 */
	private int state; // 当前状态

	private Image menuItemImage1; // 菜单项图片1
	private Image menuItemImage2; // 菜单项图片2
	private Image frameImage1; // 边框图片1
	private Image frameImage2; // 边框图片2

	private Image numberImage; // 数字图片

	// 静态成员变量
	private static Image confirmImage; // 确认图片
	private static Image backImage; // 返回图片
	private static Image triangleImage; // 三角形图片

	// 其他成员变量
	private Image bgImage; // 背景图片
	private Image bigNumberImage; // 大数字图片
	private Image smallNumberImage; // 小数字图片

	public static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Highest level index open in the grid: index i (map i+1) can start when i <= unlockedLevels,
	 * so 0 opens only the first map.
	 */
	public static int unlockedLevels; // 解锁的关卡数
	public int killCount; // 击杀数量
	public int totalScore; // 总分

	/**
	 * Scratch for drawNumber's digits, allocated with 7 slots in loadScreen, which must run before
	 * a nonzero number is drawn.
	 */
	private int[] digits; // 数字数组
	private boolean showLevelHint; // 是否显示关卡提示
	private int hintTimer; // 提示计时器


	// 单例获取方法
	public static GameMenu getInstance() {
		if (instance == null) {
			instance = new GameMenu();
		}
		return instance;
	}

	// 私有构造函数
	private GameMenu() {
	}

	// 按键处理（keyCode 为按键位掩码）
	public final void handleKey(int keyCode) {
		switch (state) {
		case 1: // 状态1
			break; // 状态1
		case 2: // 状态2
			// Bit 1 moves the cursor back one and bit 4 forward one, never both in one call;
			// out-of-range values wrap, so 0 minus 1 becomes 3.
			if ((keyCode & 1) != 0) {
				selectedIndex--;
			} else if ((keyCode & 4) != 0) {
				selectedIndex++;
			}
			if (selectedIndex < 0) {
				selectedIndex = 3;
			} else if (selectedIndex > 3) {
				selectedIndex = 0;
			}
			// The select bit acts on the cursor after this call's move and wrap.
			if ((keyCode & 0x100) != 0) {
				switch (selectedIndex) {
				case 0:
					// Resuming needs both sides: this menu returns to the HUD and GameEngine
					// returns to play state 1.
					setState(1);
					GameEngine.getInstance().setState(1);
					break;
				case 1:
					setState(7);
					break;
				case 2:
					// LevelSelect loads the help text before state 8 is entered, and releases it
					// again when state 8 is left with 0x800.
					LevelSelect.getInstance().loadHelpText();
					setState(8);
					break;
				case 3:
					setState(9);
					break;
				}
			}
			break; // 状态2
		case 3: // 状态3
		case 4: // 状态4
			// GameEngine reaches its state 5 about 20 frames after a win or loss and then only
			// forwards keys here, so this key is what opens the level grid.
			if ((keyCode & 0x400) != 0) {
				setState(5);
			}
			break; // 状态3/状态4
		case 5: // 状态5
			// hintTimer drops by one per call; after being set to 10 below, the hint disappears on
			// the 11th following call, when it reaches -1.
			hintTimer--;
			if (hintTimer < 0) {
				showLevelHint = false;
			}
			// Bits 1 and 4 step by one, 0x10 and 0x40 by a row of four; the result wraps to the
			// other end, so index 2 minus 4 gives -2 and becomes 19.
			if ((keyCode & 1) != 0) {
				selectedIndex--;
			} else if ((keyCode & 4) != 0) {
				selectedIndex++;
			} else if ((keyCode & 0x10) != 0) {
				selectedIndex -= 4;
			} else if ((keyCode & 0x40) != 0) {
				selectedIndex += 4;
			}
			if (selectedIndex < 0) {
				selectedIndex = 19;
			} else if (selectedIndex > 19) {
				selectedIndex = 0;
			}
			if (((keyCode & 0x100) != 0)
					|| ((keyCode & 0x400) != 0)) {
				// Example: with unlockedLevels 1, index 1 starts map 2, while index 2 shows the
				// hint instead.
				if (selectedIndex <= unlockedLevels) {
					GameEngine.getInstance().setMapIndex(
							selectedIndex + 1);
					Director.getInstance().startTransition(Director.STATE_GAME_MENU, Director.STATE_GAME);
					showLevelHint = false;
				} else {
					showLevelHint = true;
					hintTimer = 10;
				}
			}

			if ((keyCode & 0x800) != 0) {
				Director.getInstance().startTransition(Director.STATE_GAME_MENU, Director.STATE_MENU);
				return;
			}else{
			break; // 状态5
			}
		case 7: // 状态7
			// paintScreen reads SoundManager.isPlaying to show the current setting, so the screen
			// follows whatever these calls leave playing.
			if ((keyCode & 0x10) != 0) {
				SoundManager.play("/sound/2.mid", -1);
			} else if ((keyCode & 0x40) != 0) {
				SoundManager.stop();
			}
			if ((keyCode & 0x800) != 0) {
				setState(2);
			}
			break; // 状态7
		case 8: // 状态8
			if ((keyCode & 1) != 0) {
				// Up and down move the help text's first and last visible lines together, so the
				// window keeps its size while scrolling.
				if (LevelSelect.getInstance().firstLine > 0) {
					LevelSelect.getInstance().firstLine--;
					LevelSelect.getInstance().lastLine--;
				}
			} else if ((keyCode & 4) != 0) {
				// Keeps lastLine at most lines.length - 1, the last help line.
				if (LevelSelect.getInstance().lastLine < LevelSelect.getInstance().lines.length - 1) {
					LevelSelect.getInstance().firstLine++;
					LevelSelect.getInstance().lastLine++;
				}
			}
			if ((keyCode & 0x800) != 0) {
				setState(2);
				LevelSelect.getInstance().releaseHelpText();
			}
			break; // 状态8
		case 9: // 状态9
			// Confirming sets both menu and engine to 6, where GameEngine starts the transition
			// back to the main menu.
			if ((keyCode & 0x400) != 0) {
				setState(6);
				GameEngine.getInstance().setState(6);
			}
			if ((keyCode & 0x800) != 0) {
				setState(2);
				return;
			}
			break; // 状态9
		default:
			break; // 默认状态
		}
	}

	// 绘制界面
	public final void paintScreen(Graphics g) {
		int i;
		// Each branch uses the images setState loaded for it; the clip is reset first because the
		// strip and digit drawing below narrows it.
		g.setClip(0, 0, Director.screenWidth, Director.screenHeight);

		switch (state) {
		case 1:
			// totalImage is right-anchored at screenWidth - 40 and drawNumber draws its first
			// digit from that x to the right, so the score starts at the label's right edge with
			// the kill count 15 pixels lower.
			g.drawImage(menuImage, 10, Director.screenHeight - 10,
					Graphics.LEFT | Graphics.BOTTOM);

			g.drawImage(campImage, 10, 10, Graphics.LEFT | Graphics.TOP);
			g.drawImage(statusImage, 35, 40, Graphics.LEFT | Graphics.TOP);
			g.drawImage(totalImage, Director.screenWidth - 40, 20,
					Graphics.RIGHT | Graphics.TOP);
			drawNumber(g, totalScore, Director.screenWidth - 40, 20);
			drawNumber(g, killCount, Director.screenWidth - 40, 35);

			break;

		case 2:

			// menuItemImage1 is a vertical strip of four labels, each height/4 tall; the clip
			// opens one label-sized window per row and the image is shifted up by i quarters into
			// it. Example: frame height 30, strip height 80, i = 2 gives clip y 133 and image y
			// 93, and 133 - 93 = 40 = 2 × 20.
			for (i = 0; i < 4; i++) {
				g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
				g.drawImage(frameImage1, 40, 60 + i
						* (frameImage1.getHeight() + 3), Graphics.LEFT
						| Graphics.TOP);
				g.setClip(65, 67 + i * (frameImage1.getHeight() + 3),
						menuItemImage1.getWidth(),
						menuItemImage1.getHeight() / 4);
				g.drawImage(
						menuItemImage1,
						65,
						67
								+ i
								* (frameImage1.getHeight()
										- menuItemImage1.getHeight() / 4 + 3),
						Graphics.LEFT | Graphics.TOP);
			}
			// The selected row is redrawn over the plain one with the second frame and strip,
			// using the same window arithmetic.
			g.drawImage(frameImage2, 40, 60 + selectedIndex
					* (frameImage2.getHeight() + 3), Graphics.LEFT
					| Graphics.TOP);
			g.setClip(65, 67 + selectedIndex * (frameImage2.getHeight() + 3),
					menuItemImage2.getWidth(), menuItemImage2.getHeight() / 4);
			g.drawImage(
					menuItemImage2,
					65,
					67
							+ selectedIndex
							* (frameImage2.getHeight()
									- menuItemImage2.getHeight() / 4 + 3),
					Graphics.LEFT | Graphics.TOP);

			break;
		case 3:
		case 4:
			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.setColor(10526720);
			g.fillRect(0, 0, Director.screenWidth, Director.screenHeight);
			switch (state) {
			case 3:
				g.setColor(14540032);
				g.drawString("胜利！", Director.screenWidth >> 1, 20,
						Graphics.HCENTER | Graphics.TOP);
				break;
			case 4:
				g.setColor(14540032);
				g.drawString("失败！", Director.screenWidth >> 1, 20,
						Graphics.HCENTER | Graphics.TOP);
				break;

			}
			g.setColor(14540032);
			g.drawString("战斗所得总分:", 20, 60, Graphics.LEFT | Graphics.TOP);
			drawNumber(g, totalScore, 100, 90);
			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.setColor(14540032);
			g.drawString("击败敌人数量:", 20, 120, Graphics.LEFT | Graphics.TOP);
			drawNumber(g, killCount, 100, 150);

			drawButtons(g, 1, -1);

			break;

		case 5:
			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.drawImage(bgImage, 0, 0, 0);

			// The grid shows one page of four: selectedIndex 6 gives row 1, slots for indices 4 to
			// 7, then slot 2 redrawn highlighted.
			int row = selectedIndex / 4;
			for (i = 0; i < 4; i++) {
				if ((row << 2) + i <= unlockedLevels) {
					drawLevelItem(g, i, (row << 2) + i, 0);
				} else {
					drawLevelItem(g, i, (row << 2) + i, 1);
				}
			}

			drawLevelItem(g, selectedIndex % 4, selectedIndex, 2);

			if (showLevelHint) {
				g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
				g.setColor(14540032);
				g.drawString("请打通前面的关卡", Director.screenWidth >> 1, 
						Director.screenHeight - 10, Graphics.HCENTER
								| Graphics.BOTTOM);
			}
			drawButtons(g, 1, 0);

			break;

		case 7:
			g.setColor(0);
			g.fillRect(0, 0, Director.screenWidth, Director.screenHeight);
			g.setColor(14540032);
			g.drawString("音乐开关:", Director.screenWidth >> 1,100, Graphics.HCENTER
					| Graphics.TOP);
			if (SoundManager.isPlaying()) {
				g.drawString("开", Director.screenWidth >> 1,
						140, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("关", Director.screenWidth >> 1, 
						140, Graphics.HCENTER | Graphics.TOP);
			}

			drawTriangle(g, Director.screenWidth >> 1, 140, 80);
			drawButtons(g, -1, 0);
			break;

		case 8:
			g.setColor(0);
			g.fillRect(0, 0, Director.screenWidth, Director.screenHeight);
			LevelSelect.getInstance().render(g);
			break;

		case 9:
			g.setColor(0);
			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.fillRect(0, 0, Director.screenWidth, Director.screenHeight);
			g.setColor(0xffff00);
			g.drawString("确定返回主菜单?", Director.screenWidth >> 1,
					Director.screenHeight >> 1, Graphics.HCENTER
							| Graphics.TOP);
			drawButtons(g, 1, 0);
		}

	}

	// 设置状态
	public final void setState(int state) {
		// Every image is dropped before the new state's set is loaded, so images from the previous
		// state are not kept.
		this.state = state;
		// clearImages also resets selectedIndex to 0 and nulls the static confirm and triangle
		// images, which drawButtons and drawTriangle reload on their next call.
		clearImages();
		switch (this.state) {
		case 1:
			// If one createImage throws, the later images in the same block are not loaded and
			// stay null.
			try {
				// 加载状态1的图片
				menuImage = Image.createImage("/UI/caidan.png");
				statusImage = Image.createImage("/UI/zhuangtai.png");
				campImage = Image.createImage("/UI/zhan.png");
				totalImage = Image.createImage("/UI/total.png");
				numberImage = Image.createImage("/UI/suzi.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:

			try {
				// 加载状态2的图片
				menuItemImage1 = Image.createImage("/UI/menu1.png");
				menuItemImage2 = Image.createImage("/UI/menu2.png");
				frameImage1 = Image.createImage("/UI/kuang1.png");
				frameImage2 = Image.createImage("/UI/kuang2.png");

			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case 3:
		case 4:

			try {

				// The result screens only need the digit strip; their text is drawn with
				// drawString.
				numberImage = Image.createImage("/UI/suzi.png");

			} catch (IOException e) {
				e.printStackTrace();
			}

			break;

		case 5:
			try {

				bgImage = Image.createImage("/UI/gk_BG.png");
				bigNumberImage = Image.createImage("/UI/gk_Big.png");
				smallNumberImage = Image.createImage("/UI/gk_Small.png");
				frameImage1 = Image.createImage("/UI/kuang1.png");
				frameImage2 = Image.createImage("/UI/kuang2.png");

			} catch (IOException e) {
				e.printStackTrace();
			}

			break;

		}
	}

	// 绘制三角形
	public static void drawTriangle(Graphics g, int x, int y, int width) {
		// 首次调用只加载图片，不绘制
		if (triangleImage == null) {
			try {
				// 加载三角形的图片
				triangleImage = Image.createImage("/UI/sanjiao1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// Draws the image's left half at x - width/2 and, shifted left by half its width, its
			// right half at x + width/2, so the two halves sit width pixels apart around x.
			g.setClip(x - width / 2, y, triangleImage.getWidth() / 2,
					triangleImage.getHeight());
			g.drawImage(triangleImage, x - width / 2, y, 0);
			g.setClip(x + width / 2, y, triangleImage.getWidth() / 2,
					triangleImage.getHeight());

			g.drawImage(triangleImage, x + width / 2 - triangleImage.getWidth()
					/ 2, y, 0);
		}

	}

	// 绘制关卡项
	private void drawLevelItem(Graphics g, int index, int levelNumber, int type) {
		// Types 0 and 1 differ only in frame, frameImage1 for open and frameImage2 for locked
		// levels; type 2 redraws the selected slot. The tens digit of levelNumber picks a band of
		// bigNumberImage in steps of half its height, and the units digit picks one of ten rows of
		// smallNumberImage's left half. Example: levelNumber 13 shifts the big image up height/2
		// and the small image up 3 × height/10.
		switch (type) {
		case 0:

			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);

			g.drawImage(frameImage1, Director.screenWidth >> 1, 100
					+ index * (frameImage1.getHeight() + 5), Graphics.HCENTER
					| Graphics.TOP);
			g.setClip(55, 106 + index * (frameImage1.getHeight() + 5),
					bigNumberImage.getWidth(), bigNumberImage.getHeight() / 4);
			g.drawImage(bigNumberImage, 55, 106
					+ index * (frameImage1.getHeight() + 5)
					- (levelNumber / 10) * bigNumberImage.getHeight() / 2,
					0);
			g.setClip(130, 106 + index * (frameImage1.getHeight() + 5),
					smallNumberImage.getWidth() / 2,
					smallNumberImage.getHeight() / 10);
			g.drawImage(smallNumberImage, 130, 106
					+ index * (frameImage1.getHeight() + 5)
					- (levelNumber % 10) * smallNumberImage.getHeight() / 10,
					0);
			break;
		case 1:
			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.drawImage(frameImage2, Director.screenWidth >> 1, 100
					+ index * (frameImage1.getHeight() + 5), Graphics.HCENTER
					| Graphics.TOP);
			g.setClip(55, 106 + index * (frameImage1.getHeight() + 5),
					bigNumberImage.getWidth(), bigNumberImage.getHeight() / 4);
			g.drawImage(bigNumberImage, 55, 106
					+ index * (frameImage1.getHeight() + 5)
					- (levelNumber / 10) * bigNumberImage.getHeight() / 2,
					0);
			g.setClip(130, 106 + index * (frameImage1.getHeight() + 5),
					smallNumberImage.getWidth() / 2,
					smallNumberImage.getHeight() / 10);
			g.drawImage(smallNumberImage, 130, 106
					+ index * (frameImage1.getHeight() + 5)
					- (levelNumber % 10) * smallNumberImage.getHeight() / 10,
					0);
			break;

		// Type 2 shifts the big image a further quarter of its height and the small image left by
		// half its width, showing the band below and the right-hand column.
		case 2:

			g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
			g.drawImage(frameImage1, Director.screenWidth >> 1, 100
					+ index * (frameImage2.getHeight() + 5), Graphics.HCENTER
					| Graphics.TOP);
			g.setClip(55, 106 + index * (frameImage2.getHeight() + 5),
					bigNumberImage.getWidth(), bigNumberImage.getHeight() / 4);

			g.drawImage(
					bigNumberImage,
					55,
					106
							+ index * (frameImage1.getHeight() + 5)
							- bigNumberImage.getHeight() / 4
							- ((levelNumber / 10) * bigNumberImage.getHeight())
							/ 2, 0);
			g.setClip(130, 106 + index * (frameImage1.getHeight() + 5),
					smallNumberImage.getWidth() / 2,
					smallNumberImage.getHeight() / 10);

			g.drawImage(
					smallNumberImage,
					130 - (smallNumberImage.getWidth() / 2),
					106
							+ index * (frameImage1.getHeight() + 5)
							- (levelNumber % 10) * smallNumberImage.getHeight()
							/ 10, 0);
			break;

		}

	}

	// 绘制数字
	private void drawNumber(Graphics g, int value, int x, int y) {
		int i = 0;
		g.setClip(0, 0, Director.screenWidth, Director.screenHeight);

		// numberImage holds ten equal glyphs side by side, so digit d is shown by shifting the
		// image left d widths into a one-glyph clip.
		int width = numberImage.getWidth() / 10;
		int height = numberImage.getHeight();
		// Zero is drawn on its own because the loop below produces no digits for 0; a negative
		// value draws nothing.
		if (value == 0) {
			g.setClip(x, y, width, height);

			g.drawImage(numberImage, x, y, 0);
		} else {
			int temp = value;
			// 拆分各位数字（低位在前）
			while (temp > 0) {
				digits[i] = temp % 10;
				temp /= 10;
				i++;
			}

			int pos = 0;
			for (int j = i; j > 0; j--) {
				g.setClip(width * pos + x, y, width, height);

				g.drawImage(numberImage, width * pos + x - digits[j - 1] * width,
						y, 0);
				pos++;

			}
		}

	}

	// 绘制按钮
	public static void drawButtons(Graphics g, int button1, int button2) {
		g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
		// Codes 0, 1 and 2 pick one of three images, loaded once into statics; button1 goes
		// bottom-left and button2 bottom-right, and -1 or any other code draws nothing.
		switch (button1) {
		case 0:

			if (backImage == null) {

				try {
					backImage = Image.createImage("/UI/fanhui.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(backImage, 10, Director.screenHeight - 10,
					Graphics.LEFT | Graphics.BOTTOM);
			break;

		case 1:
			if (confirmImage == null) {

				try {
					confirmImage = Image.createImage("/UI/queding.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(confirmImage, 10, Director.screenHeight - 10,
					Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 2:
			if (menuImage == null) {

				try {
					menuImage = Image.createImage("/UI/caidan.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(menuImage, 10, Director.screenHeight - 10,
					Graphics.LEFT | Graphics.BOTTOM);
			break;

		}

		switch (button2) {
		case 0:

			if (backImage == null) {

				try {
					backImage = Image.createImage("/UI/fanhui.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(backImage, Director.screenWidth - 10,
					Director.screenHeight - 10, Graphics.RIGHT
							| Graphics.BOTTOM);
			break;

		case 1:
			if (confirmImage == null) {

				try {
					confirmImage = Image.createImage("/UI/queding.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(confirmImage, Director.screenWidth - 10,
					Director.screenHeight - 10, Graphics.RIGHT
							| Graphics.BOTTOM);

			break;
		case 2:
			if (menuImage == null) {

				try {
					menuImage = Image.createImage("/UI/caidan.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			g.drawImage(menuImage, Director.screenWidth - 10,
					Director.screenHeight - 10, Graphics.RIGHT
							| Graphics.BOTTOM);

			break;

		}
	}

	// 加载界面
	public final void loadScreen(LoadState loadState) {

		// Called during loading: enters the level grid, then allocates the digit buffer and zeroes
		// score and kill count before the pause.
		loadState.message = "加载界面...";

		// 设置状态为5
		setState(5);

		digits = new int[7];

		// 初始化得分和击杀量为0
		totalScore = 0;
		killCount = 0;

		try {
			// 线程休眠700毫秒
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 清除图片数据
	public final void clearImages() {
		// backImage is not cleared here, so it stays cached across state changes.
		selectedIndex = 0;

		menuImage = null;
		this.statusImage = null;
		this.campImage = null;
		this.totalImage = null;
		this.menuItemImage1 = null;
		this.menuItemImage2 = null;
		this.frameImage1 = null;
		this.frameImage2 = null;
		this.numberImage = null;

		this.bgImage = null;

		this.bigNumberImage = null;
		this.smallNumberImage = null;

		confirmImage = null;

		triangleImage = null;
	}

}
