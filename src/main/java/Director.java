/*
 * Drives the game as one thread: each frame it reads the key state from the canvas holder, updates
 * whichever screen matches the current state, then repaints and pads the frame to about 80 ms. The
 * state field picks the screen for both run and render, so other code changes screens through
 * showTitle or startTransition. Pausing takes two steps. requestPause stops the loop and the
 * sound, and showKeyWait later turns the pause into a prompt that returns to the saved state when
 * the key is pressed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class Director extends Thread
{
    // 游戏状态定义
    static final int STATE_INTRO = 1;
    private static final int STATE_LOADING = 3;
    static final int STATE_MENU = 4;
    static final int STATE_GAME = 5;
    private static final int STATE_KEY_WAIT = 6;
    private static final int STATE_EXIT_CONFIRM = 7;
    static final int STATE_GAME_MENU = 8;
    
    // 屏幕尺寸
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    
    // 单例实例
    private static Director instance;
    
    // 游戏循环定时器
    private long frameStart;
    private long frameEnd;
    
    // 游戏状态
    private volatile boolean paused = false;
    /**
     * Volatile so that a write made through a public method on another thread is seen by the loop
     * thread without locking.
     */
    private volatile int state;
    /**
     * The state to return to after the key-wait prompt, and also the source state passed to the
     * loader during a transition.
     */
    private int previousState;
    /**
     * Target of a loading transition; the loop enters it once LoadState.update reports done.
     */
    private int nextState;
    
    private Director() {}
    
    /**
     * Lazy singleton without synchronization: the first call creates the instance.
     */
    public static Director getInstance() {
        if (instance == null) {
            instance = new Director();
        }
        return instance;
    }
    
    /**
     * 显示标题画面
     */
    public final void showTitle() {
        GameCanvasHolder gameCanvas = GameCanvasHolder.getInstance();
        Display.getDisplay(MainMIDlet.instance).setCurrent(gameCanvas);
        IntroScreen introScreen = IntroScreen.getInstance();
        // The intro is initialised before state switches to it, so a running loop never updates an
        // intro that has not been set up.
        introScreen.init();
        state = STATE_INTRO;
    }
    
    /**
     * 暂停游戏
     */
    public final boolean requestPause() {
        // No pause while the exit confirmation is showing; returning false tells the caller
        // nothing changed.
        if (state == STATE_EXIT_CONFIRM) {
            return false;
        }
        paused = true;
        SoundManager.pause();
        return true;
    }
    
    /**
     * 等待按键继续
     */
    public final synchronized boolean showKeyWait() {
        // Acts only after requestPause. Clearing paused lets run resume its frames, which now show
        // the prompt.
        if (paused) {
            paused = false;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A repeat call while already waiting keeps the earlier state; otherwise previousState
            // would become STATE_KEY_WAIT and the key press could never leave the prompt.
            if (state != STATE_KEY_WAIT) {
                previousState = state;
            }
            state = STATE_KEY_WAIT;
            return true;
        }
        return false;
    }
    
    /**
     * 渲染当前状态
     */
    public final void render(Graphics g) {
        switch (state) {
            case STATE_INTRO:
                IntroScreen.getInstance().paint(g);
                break;
            case STATE_LOADING:
                LoadState.getInstance().paint(g);
                break;
            case STATE_MENU:
                MenuScreen.getInstance().paint(g);
                break;
            case STATE_GAME:
                GameEngine.getInstance().render(g);
                break;
            case STATE_KEY_WAIT:
                g.setColor(0xAAAA);
                // With the default 240x320 screen the text's top middle sits at (120, 160).
                g.drawString("按中键继续", screenWidth >> 1, screenHeight >> 1, 
                    Graphics.HCENTER | Graphics.TOP);
                break;
            case STATE_GAME_MENU:
                GameMenu.getInstance().paintScreen(g);
                break;
        }
    }
    
    /**
     * 主游戏循环
     */
    public final void run() {
        while (true) {
            // While paused, nothing is updated or repainted; the loop only polls the flag every 80
            // ms.
            if (paused) {
                try {
                    Thread.sleep(80L);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            
            frameStart = System.currentTimeMillis();
            
            // 更新逻辑
            GameCanvasHolder gameCanvas = GameCanvasHolder.getInstance();
            int keyCode = gameCanvas.getKeyState();
            
            switch (state) {
                case STATE_INTRO:
                    IntroScreen.getInstance().handleKey(keyCode);
                    break;
                case STATE_LOADING:
                    LoadState loadState = LoadState.getInstance();
                    // The loader is stepped once per frame with both states; only a true result
                    // ends the transition.
                    if (loadState.update(previousState, nextState)) {
                        state = nextState;
                    }
                    break;
                case STATE_MENU:
                    MenuScreen.getInstance().handleKey(keyCode);
                    break;
                case STATE_GAME:
                    GameEngine.getInstance().update(keyCode);
                    break;
                case STATE_KEY_WAIT:
                    // Only bit 0x100 of the key state ends the wait, and sound resumes together
                    // with the saved state.
                    if ((keyCode & 0x100) != 0) {
                        state = previousState;
                        SoundManager.resume();
                    }
                    break;
                case STATE_GAME_MENU:
                    GameMenu.getInstance().handleKey(keyCode);
                    break;
            }
            
            // 渲染
            GameCanvasHolder.getInstance().repaint();
            // serviceRepaints waits until paint has run, so the measured frame time includes
            // drawing.
            GameCanvasHolder.getInstance().serviceRepaints();
            
            frameEnd = System.currentTimeMillis();
            // Pads each frame to 80 ms: a 30 ms frame sleeps 50 ms, and a 95 ms frame sleeps 0.
            long sleepTime = frameEnd - frameStart < 80L ? 80L - (frameEnd - frameStart) : 0L;
            
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 开始加载过渡
     */
    public final void startTransition(int prevState, int targetState) {
        // Hands the loader the screen being left and the one to open; run switches to targetState
        // when LoadState.update returns true.
        previousState = prevState;
        state = STATE_LOADING;
        nextState = targetState;
    }
}
