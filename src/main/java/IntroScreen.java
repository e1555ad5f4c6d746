/*
 * Runs the opening scene. A lazily created single instance loads a logo, a sound prompt and a
 * scrolling band image, and sets up a two-step purchase form. While stage is 0, paint scrolls two
 * copies of the band above the prompt, and handleKey reacts to soft keys by optionally starting
 * music and an IntroTask, then showing the form. Once the form reports exitRequested, the next
 * handleKey moves stage to 4 and asks Director to switch from the intro state to the menu state.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 游戏开场界面动画效果 */
public class IntroScreen {
  /** 单例 */
  private static IntroScreen instance;

  private Image spareImage;
  private PurchaseForm purchaseForm;

  /** 开场动画状态 */
  private int stage;

  private int scrollX = 0;
  private int scrollY = 0;
  /** 循环滚动条两份图片的X坐标 */
  private int firstBandX = 0;
  /**
   * Starts one band width (240) left of the first copy, so the two copies abut and the band looks
   * continuous while both scroll.
   */
  private int secondBandX = -240;
  private Image scrollImage;
  private Image logoImage;

  private Image askImage;
  /** 动画帧 */
  private Image[] frames;
  /** 是否开启音乐 */
  private boolean musicStarted;

  /**
   * Subtraction binds tighter than the shift, so this is (480 - 414) >> 1 = 33, which centres a
   * 414-wide area in 480 pixels.
   */
  private int offsetX = 480 - 414 >> 1;
  private int offsetY = 60;
  /** 窗口X坐标 */
  private int[] columnX = new int[] {44, 96, 148};
  private int rowY = 126;
  /** 列偏离初始位置偏移量 */
  private int[] columnOffsets = {16, 16, 12, 16, 16, 0, 0, 0};
  private int columnWidth = 50, columnHeight = 60;
  /** 列从初始位置开始移动的位置 */
  private int[] columnTops;
  /** 列的索引 */
  private int[] columnIndexes;

  /** 私有构造函数 */
  private IntroScreen() {
    columnTops = new int[3];
    // Column i reads columnOffsets[columnIndexes[i]], so columns 0, 1 and 2 start with offsets 12,
    // 16 and 16.
    columnIndexes = new int[] {2, 0, 1};
    init();
  }

  public static IntroScreen getInstance() {
    // release clears instance, so the next call builds a fresh object and runs init again.
    if (instance == null) {
        instance = new IntroScreen();
    }
    return instance;
  }

  /**
   * 创建计费界面并加载图片
   */
  public final void init() {
    purchaseForm = new PurchaseForm(
        "BILLING_CODE",
        "10650000000001",
        "BILLING_CODE",
        "10650000000002",
        "开启所有剧情，进入坦克世界\n尊敬的用户，点击下一步即同意向10650000000001发送短信以确认购买[开启剧情]，费用[4元]客服：4000000000",
        "再次点击下一步即同意向10650000000002发送短信以完成支付[开启剧情],费用[4元]客服：4000000000",
        GameCanvasHolder.getInstance(),
        MainMIDlet.instance);
    purchaseForm.softKeysSwapped = true;
    musicStarted = false;
    // 加载图片
    try {
      logoImage = Image.createImage("/logo/logoGame.png");
      askImage = Image.createImage("/logo/soundAsk.png");
      scrollImage = Image.createImage("/logo/xunhuan.png");
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public final void handleKey(int keyState) {
    // Checked before the switch, so once the form has requested exit, the next key event of any
    // kind takes the stage-4 branch.
    if (purchaseForm.exitRequested) {
      System.out.println("计费完成");
      stage = 4;
    }
    switch (stage) {
      case 0:
        // 开启背景音乐并启动动画线程
        if ((keyState & 0x400) != 0)
        {
          // Bit 0x400 takes the music path; the flag lets stage 4 start the menu track.
          musicStarted = true;
          new IntroTask(this).start();
          if (!purchaseForm.exitRequested && (keyState & 0x400) != 0) {
            Display.getDisplay(MainMIDlet.instance).setCurrent(purchaseForm);
            return;
          }
          break;
        }
        // Bit 0x800 shows the same form but leaves musicStarted unchanged.
        if ((keyState & 0x800) != 0 && !purchaseForm.exitRequested && (keyState & 0x800) != 0) {
          Display.getDisplay(MainMIDlet.instance).setCurrent(purchaseForm);
          return;
        }
        break;
      case 4:
        Director.getInstance().startTransition(Director.STATE_INTRO, Director.STATE_MENU);
        if (musicStarted) {
          SoundManager.play("/sound/2.mid", -1);
        }
      break;
    }
  }

  public final void paint(Graphics g) {
    switch (stage) {
      case 0:
        // Both copies move 5 pixels per frame, and a copy reaching 240 jumps to -240. After 48
        // frames the first copy goes from 240 to -240 while the second, now at 0, takes its place.
        firstBandX += 5;
        secondBandX += 5;
        if (firstBandX >= 240) firstBandX = -240;

        if (secondBandX >= 240) secondBandX = -240;
        // 绘制过场图片
        g.drawImage(logoImage, 0, 0, 0);
        // The band's bottom edge sits on the top of askImage, which is anchored to the screen's
        // bottom edge.
        g.drawImage(
            scrollImage,
            firstBandX,
            Director.screenHeight - askImage.getHeight(),
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(
            scrollImage,
            secondBandX,
            Director.screenHeight - askImage.getHeight(),
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(askImage, 0, Director.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 1:
      case 2:
      case 3:
        g.drawImage(
            null, offsetX, offsetY, 0);
        for (int i = 0; i < 3; i++) {
          int dx = this.columnX[i]; // 定位窗口X坐标
          int dy = rowY; // 定位窗口Y坐标
          int index = columnIndexes[i]; // 窗口类型
          int top = columnTops[i]; // 窗口顶部
          // The clip starts columnOffsets[index] below the window top, so anything drawn above
          // that line is cut off.
          g.setClip(
              dx,
              dy + columnOffsets[index],
              columnWidth,
              columnHeight - columnOffsets[index]);
          System.out.println(index + "= index");
          // Adds columnTops[i] to the clip top, so changing columnTops moves the image inside a
          // fixed window.
          g.drawImage(
              null,
              dx,
              dy + top + columnOffsets[index],
              0);
        }
    }
  }

  public final void release() {
    logoImage = null;
    askImage = null;
    spareImage = null;
    frames = null;
    // Clearing the singleton makes getInstance build a new object, and the nulled images can then
    // be collected once nothing else holds them.
    instance = null;
  }
}
