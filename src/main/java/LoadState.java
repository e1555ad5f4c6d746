/*
 * Shows the loading screen between scenes. The game loop calls update each frame with the previous
 * and next scene. The first call starts one StartupThread, and update returns true exactly once
 * after loaded is set. paint draws the message and a progress bar that is 200 px wide when full.
 */
import javax.microedition.lcdui.Graphics;

/** 场景切换时的加载画面：每次切换启动一个StartupThread，加载完成后进入新场景 */
public class LoadState
{
	private static LoadState instance;//单例模式的对象

	/**
	 * This is static and equals the filled width in pixels: the fill covers x 20 to 220 at 200,
	 * inside a frame at x 19 that is 201 px wide.
	 */
	public static int progress;//加载进度 0~200
	public String message = "";//提示信息

	int previousState;//切换前的场景
	int nextState;//切换后的场景
	/**
	 * The volatile fields can be written on the loader thread and read on the game thread.
	 */
	volatile boolean loaded;//是否加载完成
	volatile StartupThread loader;//加载线程

	private LoadState() {}

	public static LoadState getInstance()
	{
		if(instance==null)
		{
			instance = new LoadState();
		}
		return instance;
	}

	//绘制提示信息和进度条
	public final void paint(Graphics g)
	{
		g.setClip(0,0,Director.screenWidth,Director.screenHeight);
		g.setColor(0);
		g.fillRect(0,0,Director.screenWidth,Director.screenHeight);
		g.setColor(0xFFFF00);
		g.drawString(message, Director.screenWidth>>1, (Director.screenHeight>>1)-30, Graphics.HCENTER|Graphics.TOP);
		g.drawRect(19, Director.screenHeight>>1, 201, 10);
		g.fillRect(20, (Director.screenHeight>>1)+1, progress, 9);
	}

	//没有加载线程时为这次切换启动一个，线程结束后返回true
	public final synchronized boolean update(int previous, int next)
	{
		if(loaded)
		{
			// loaded is reset as it is read, so the next scene change starts fresh and completion
			// is reported only once.
			loaded = false;
			return true;
		}
		// While a loader exists, later calls start no second thread and keep the previous and next
		// scenes from the first call.
		if(loader==null)
		{
			previousState = previous;
			nextState = next;
			loader = new StartupThread(this);
			loader.start();
		}
		return false;
	}
}
