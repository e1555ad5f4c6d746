/*
 * Entry point. The first startApp records the running instance, asks Director to show the title
 * and starts the main game thread. Later startApp calls, as after a pause, do nothing, so only one
 * game thread is ever started. pauseApp and destroyApp do nothing.
 */
import javax.microedition.midlet.MIDlet;

/** 游戏入口 */
public class MainMIDlet extends MIDlet
{
	public static MainMIDlet instance;//当前运行的MIDlet
	public static boolean urlOpened;//是否打开过更多游戏链接

	protected void startApp()
	{
		//第一次启动时显示标题画面并启动游戏主线程
		if(instance==null)
		{
			instance = this;
			Director.getInstance().showTitle();
			Director.getInstance().start();
		}
	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {}
}
