/*
 * Pages the help text. loadHelpText reads the text, wraps it into lines and sets a window of
 * visible lines. render draws that window with the buttons and a hint, and releaseHelpText drops
 * the text and the singleton.
 */
import javax.microedition.lcdui.Graphics;

public class LevelSelect
{	
	private static LevelSelect instance;//单例模式的对象
	
	public String[] lines;//每一行内容
	
	public int firstLine;//第一行
	public int lastLine;//最后一行
	private LevelSelect() {}
	
	public static LevelSelect getInstance()
	{
		if(instance==null)
		{
			instance = new LevelSelect();
		}
		return instance;
	}	
	
	//内容绘制
	public final void render(Graphics g)
	{
		g.setClip(0,0,Director.screenWidth,Director.screenHeight);
		g.setColor(0xFFFF00);
		
		//绘制帮助文本的可见行
		for(int i=firstLine;i<=lastLine;i++)
		{
			// Each visible line steps down by font height plus 5 px, starting at y = 15.
			g.drawString(lines[i], Director.screenWidth>>1, 15+(i-firstLine)*(GameMenu.font.getHeight()+5), Graphics.HCENTER|Graphics.TOP);
		}
		//绘制按钮
		GameMenu.drawButtons(g, -1, 0);
		//显示提示信息
		g.drawString("上下换行", Director.screenWidth>>1, Director.screenHeight-10, Graphics.HCENTER|Graphics.BOTTOM);
	}
	//加载帮助文件
	public final void loadHelpText()
	{
		String helpText = ImageTools.readText("/txt/help.txt");
		lines = ImageTools.wrapText(helpText, 160, GameMenu.font,true);//将内容按宽度拆分成多行
		firstLine = 0;//初始行设置为第一行
		lastLine = Director.screenHeight/GameMenu.font.getHeight()-7;//最后一行
		if(lastLine>lines.length-1)
			lastLine = lines.length-1;//不能超过文本的最后一行
	}
	//释放帮助文件
	public final void releaseHelpText()
	{
		lines = null;
		instance=null;
	}
}
