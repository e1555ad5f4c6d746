/*
 * Shows a single line at the top of the screen. update rebuilds the text from GameMenu's kill
 * count, and render draws it centred. release sets the text to null, so nothing is drawn until
 * init or update runs again.
 */
import javax.microedition.lcdui.Graphics;

/** 游戏中的提示行：还要击败多少敌人才能过关 */
public class HudManager
{
	private static HudManager instance;//单例模式的对象

	private String text;//提示文字

	private HudManager() {}

	public static HudManager getInstance()
	{
		if(instance==null)
		{
			instance = new HudManager();
		}
		return instance;
	}

	public final void init()
	{
		update();
	}

	public final void release()
	{
		text = null;
	}

	public final void update()
	{
		// The count is clamped at zero, so more than 20 kills never shows a negative number. For
		// example, killCount 7 shows 13.
		text = "剩余敌人:"+Math.max(0, 20-GameMenu.getInstance().killCount);
	}

	public final void render(Graphics g)
	{
		if(text==null)
			return;
		// The clip is reset to the full screen so that a smaller clip left by earlier drawing
		// cannot cut off the text.
		g.setClip(0, 0, Director.screenWidth, Director.screenHeight);
		g.setColor(0xFFFFFF);
		g.setFont(GameMenu.font);
		g.drawString(text, Director.screenWidth>>1, 2, Graphics.HCENTER|Graphics.TOP);
	}
}
