/** 开场动画线程：第0段动画由IntroScreen自己绘制，这里没有别的事可做 */
public class IntroTask extends Thread
{
	private IntroScreen introScreen;//开场界面

	/**
	 * Only stores the screen reference. The inherited run does nothing, so a started thread ends
	 * at once.
	 */
	public IntroTask(IntroScreen introScreen)
	{
		this.introScreen = introScreen;
	}
}
