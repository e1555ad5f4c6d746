/**
 * Singleton holding a fixed about text plus public lines and a first/last line window. release
 * drops the lines and the instance, so the next getInstance builds a fresh one.
 */
public class TextScroller
{	
	private static TextScroller instance;//单例模式的对象
	
	public String[] lines;//每一行内容
	public String aboutText = "关于我们 \n"
		+"发行商：  \n"
		+"示例游戏  \n"
		+"发行公司  \n"
		+"客服电话：  \n"
		+"000-  \n"
		+"00000000 ";//关于游戏说明
	
	public int firstLine;//开始行号
	public int lastLine;//结尾行号	
	
	private TextScroller(){}
	
	public static TextScroller getInstance()
	{
		if(instance==null)
		{
			instance = new TextScroller();
		}
		return instance;
	}	
	public final void release()
	{
		lines = null;
		instance=null;
	}
}
