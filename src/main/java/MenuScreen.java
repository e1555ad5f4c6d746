/*
 * Drives the main menu as a state machine kept in state. State 1 is the scrolling menu strip, 3
 * the about text, 4 the sound switch, 5 help, and 6 and 7 full-screen images that lead to
 * quitting. loadImages fetches the background and menu strip and enters state 1. handleKey then
 * moves selectedIndex or switches state, and paint draws whatever the current state needs. About
 * and help both scroll a window of lines by moving firstLine and lastLine together. release drops
 * the images and the instance, so the next getInstance starts again at index 0.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 游戏菜单界面 */
public class MenuScreen {

  /** 单例 */
  private static MenuScreen instance;
  /** 元素选择 */
  private int selectedIndex;
  /** 状态 */
  private int state;
  /** 背景图片 */
  private Image backgroundImage;
  /** 菜单图片 */
  private Image menuImage;
  private Image frameImage;
  private Image lastImage;

  /** 私有构造函数 */
  private MenuScreen() {}

  public static MenuScreen getInstance() {
    if (instance == null) {
        instance = new MenuScreen();
    }
    return instance;
  }

  public final void handleKey(int keyState) {
    switch (state) {
      case 1:
        // 菜单项1和4被跳过
        if ((keyState & 0x10) != 0) {
          // Going up from 2 lands on 1 and is bumped to 0; going up from 5 lands on 4 and becomes
          // 3.
          selectedIndex--;

          if (selectedIndex == 4) selectedIndex = 3;
          if (selectedIndex == 1) selectedIndex = 0;
        } else if ((keyState & 0x40) != 0) {
          // Going down from 0 gives 1, then 2; going down from 3 gives 4, then 5.
          selectedIndex++;
          if (selectedIndex == 4) selectedIndex = 5;
          if (selectedIndex == 1) selectedIndex = 2;
        }

        // The wrap runs after the skips, so up from 0 gives -1 and then 6, and down from 6 gives 7
        // and then 0. The index stays in 0..6.
        if (selectedIndex > 6) selectedIndex = 0;
        else if (selectedIndex < 0) selectedIndex = 6;

        // Bit 0x100 is checked after movement, so an event carrying both a move bit and 0x100
        // confirms the moved index.
        if ((keyState & 0x100) != 0) {
          switch (selectedIndex) {
            case 0: // 游戏
              SaveData saveData = SaveStore.loadProgress();
              // Without a stored save, unlockedLevels keeps its current value.
              if (saveData != null) {
                GameMenu.unlockedLevels = saveData.progress;
              }
              Director.getInstance().startTransition(Director.STATE_MENU, Director.STATE_GAME_MENU);
              // State 0 has no branch in handleKey or paint, so the menu stays idle while Director
              // runs the transition.
              state = 0;
              break;
            case 1:
              MainMIDlet.urlOpened = true;
              try {
                MainMIDlet.instance.platformRequest("http://portal.example/go/more");
              }catch (ConnectionNotFoundException exc) {
                exc.printStackTrace();
              }

              // The MIDlet ends after the request whether or not the connection could be opened.
              MainMIDlet.instance.notifyDestroyed();
              return;
            case 2: // 设置
              state = 4;
              break;
            case 3: // 帮助
              state = 5;
              LevelSelect.getInstance().loadHelpText();
              break;
            case 5: // 关于
              state = 3;
              TextScroller scroller = TextScroller.getInstance();
              scroller.lines =
                  ImageTools.wrapText(
                      scroller.aboutText, 160, GameMenu.font, true);
              scroller.firstLine = 0;
              scroller.lastLine =
                  Director.screenHeight / GameMenu.font.getHeight()
                      - 7;
              // Clamped so that short about text never makes paint index past the end of lines.
              if (scroller.lastLine > scroller.lines.length - 1) {
                  scroller.lastLine = scroller.lines.length - 1;
              }
              break;
            case 6: // 退出
              MainMIDlet.instance.notifyDestroyed();
              break;
            default:
              return;
          }
        }

        break;
      case 3: // 关于
        TextScroller scroller = TextScroller.getInstance();
        // Up (bit 1) and down (bit 4) shift both ends by one, so the window size set on entry
        // never changes and the window stays inside lines.
        if ((keyState & 1) != 0) {
          if (scroller.firstLine > 0) {
            scroller.firstLine--;
            scroller.lastLine--;
          }
        } else if ((keyState & 4) != 0
            && scroller.lastLine < scroller.lines.length - 1) {
          scroller.firstLine++;
          scroller.lastLine++;
        }

        if ((keyState & 0x800) != 0)
        {
          state = 1;
          // Frees the wrapped lines on leaving; choosing menu item 5 again wraps them anew.
          scroller.release();
        }

        break;
      case 4: // 开关声音
        // Up starts the looping track and down stops it. paint reads SoundManager.isPlaying, so
        // the label follows actual playback.
        if ((keyState & 0x10) != 0) SoundManager.play("/sound/2.mid", -1);
        else if ((keyState & 0x40) != 0) SoundManager.stop();

        if ((keyState & 0x800) != 0)
        {
          state = 1;
        }

        break;
      case 5:
        LevelSelect levelSelect = LevelSelect.getInstance();
        // Uses the same paired firstLine/lastLine scrolling and bounds as the about text.
        if ((keyState & 1) != 0) {
          if (levelSelect.firstLine > 0) {
            levelSelect.firstLine--;
            levelSelect.lastLine--;
          }
        } else if ((keyState & 4) != 0
            && levelSelect.lastLine < levelSelect.lines.length - 1) {
          levelSelect.firstLine++;
          levelSelect.lastLine++;
        }

        if ((keyState & 0x800) != 0)
        {
          state = 1;
          levelSelect.releaseHelpText();
        }

        break;
      case 6:
        if ((keyState & 0x400) != 0)
        {
          try {
            // A failed load is only printed, and state still moves to 7.
            lastImage = Image.createImage("/logo/last.png");
          } catch (IOException exc) {
            exc.printStackTrace();
          }
          state = 7;
          frameImage = null;
        }

        if ((keyState & 0x800) != 0)
        {
          state = 1;
          frameImage = null;
        }
        break;
      case 7:
        // Both keys end the MIDlet. Key 0x400 first makes the platform request and ignores any
        // exception from it.
        if ((keyState & 0x400) != 0) {
          try {
            MainMIDlet.instance.platformRequest("http://portal.example/go/more");
          }catch (Exception exc) {
          }
          MainMIDlet.instance.notifyDestroyed();
          lastImage = null;
        }

        if ((keyState & 0x800) != 0) {
          MainMIDlet.instance.notifyDestroyed();
          lastImage = null;
        }

    }
  }

  public final void paint(Graphics g) {
    switch (state) {
      case 1:
        // 绘制背景
        g.drawImage(backgroundImage, 0, 0, 0);

        // 绘制菜单
        int menuOffset = Director.screenHeight - 60;
        // The clip shows one 27-pixel row starting 60 pixels above the screen bottom.
        g.setClip(
            0, menuOffset, Director.screenWidth, 27);
        // menuImage is a strip of 27-pixel rows shifted up by selectedIndex rows, so that row
        // lands in the clip. For index 2, the strip top is at menuOffset - 54.
        g.drawImage(
            menuImage,
            Director.screenWidth >> 1,
            menuOffset - selectedIndex * 27,
            Graphics.TOP | Graphics.HCENTER);

        GameMenu.drawTriangle(g,
          Director.screenWidth >> 1,
          265,
          150);

      break;
      case 3: // 绘制关于
        TextScroller scroller = TextScroller.getInstance();
        // Widens the clip to the full screen so the text is not confined by a narrower clip set
        // earlier on this Graphics.
        g.setClip(0, 0, Director.screenWidth, Director.screenHeight);

        g.setColor(0xffff00);
        // Row n of the window is drawn at y = 15 + n * (font height + 5). With a 16-pixel font,
        // the third visible line sits at 57.
        for (int i = scroller.firstLine; i <= scroller.lastLine; i++) {
          g.drawString(
              scroller.lines[i],
              Director.screenWidth >> 1,
              15 + (i - scroller.firstLine) * (GameMenu.font.getHeight() + 5),
              Graphics.TOP | Graphics.HCENTER);
        }

        GameMenu.drawButtons(g, -1, 0);
        break;
      case 4: // 绘制设置声音界面
        g.setColor(0xdddd00);
        g.drawString(
            "音乐开关:", Director.screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);

        if (SoundManager.isPlaying()) {
          g.drawString(
              "开",
              Director.screenWidth >> 1,
              7 * 20,
              Graphics.TOP | Graphics.HCENTER);
        } else {
          g.drawString(
              "关",
              Director.screenWidth >> 1,
              7 * 20,
              Graphics.TOP | Graphics.HCENTER);
        }

        GameMenu.drawTriangle(g,
            Director.screenWidth >> 1,
            7 * 20,
            4 * 20);
        GameMenu.drawButtons(g, -1, 0);
        break;
      case 5:
        LevelSelect.getInstance().render(g);
        break;
      case 6:
        g.drawImage(
            null, 0, 0, 0);
        break;
      case  7:
          g.drawImage(
              lastImage,
              0,
              0,
              0);
    }
  }

  public final void loadImages(LoadState loadState) {
    loadState.message =
        "加载图片...";

    try {
      backgroundImage =
          Image.createImage("/start/start.png");
      menuImage =
          Image.createImage("/start/menu.png");
    } catch (IOException exc) {
      exc.printStackTrace();
    }

    // State 1 is set only after both image loads have been attempted, so the menu branch is not
    // taken before then.
    state = 1;
  }

  public final void release() {
    backgroundImage = null;
    menuImage = null;
    instance = null;
  }
}
