/*
 * Provides the full-screen canvas. paint clears the screen and hands drawing to Director. Key
 * events from the UI thread become bit masks that are kept in two fields under the object lock,
 * and the game loop reads them through getKeyState. When the canvas is hidden, held keys are
 * cleared and a pause is requested; when it is shown again, Director is asked to wait for a key.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** 游戏画布：绘制交给Director，按键转换成游戏的按键位掩码 */
public class GameCanvasHolder extends Canvas
{
	private static GameCanvasHolder instance;//单例模式的对象

	private int heldKeys;//按住的键
	/**
	 * A press and release that both happen between two polls would be lost from heldKeys, so they
	 * are latched here.
	 */
	private int pressedKeys;//上次读取后按下过的键

	private GameCanvasHolder()
	{
		setFullScreenMode(true);
	}

	public static GameCanvasHolder getInstance()
	{
		if(instance==null)
		{
			instance = new GameCanvasHolder();
		}
		return instance;
	}

	//每帧先清屏，再由Director绘制当前场景
	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		Director.getInstance().render(g);
	}

	//按住的键和上次读取后按下过的键
	public synchronized int getKeyState()
	{
		int keys = heldKeys|pressedKeys;
		// The latch is cleared on each read, so a tap is reported once, while a held key keeps
		// being reported.
		pressedKeys = 0;
		return keys;
	}

	//键码转换成位掩码：1上 4下 0x10左 0x40右 0x100确定 0x400左软键 0x800右软键
	private int toMask(int keyCode)
	{
		// These two raw codes are checked before getGameAction maps any key.
		if(keyCode==-6)
			return 0x400;
		if(keyCode==-7)
			return 0x800;
		switch(getGameAction(keyCode))
		{
			case UP:
				return 1;
			case DOWN:
				return 4;
			case LEFT:
				return 0x10;
			case RIGHT:
				return 0x40;
			case FIRE:
				return 0x100;
		}
		// Keys with no mapping give 0, so pressing or releasing them changes nothing.
		return 0;
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int mask = toMask(keyCode);
		heldKeys |= mask;
		pressedKeys |= mask;
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// Only the held bit is cleared; a tap stays in pressedKeys until the next read.
		heldKeys &= ~toMask(keyCode);
	}

	//画布被遮住时暂停游戏，遮住期间松开的键收不到
	protected void hideNotify()
	{
		heldKeys = 0;
		Director.getInstance().requestPause();
	}

	//重新显示时等待按中键继续
	protected void showNotify()
	{
		Director.getInstance().showKeyWait();
	}
}
