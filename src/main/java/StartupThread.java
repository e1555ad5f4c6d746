/**
 * Runs one scene change on a background thread. After a 700 ms pause it frees the resources of
 * loadState.previousState, pauses again, loads those of loadState.nextState, then pauses a third
 * time. It reports progress through the static LoadState.progress (0, then 60, then 200) and the
 * message text. It finally collects garbage, sets loaded and clears loader.
 */
class StartupThread extends Thread
{
	private long delay;
	
	private LoadState loadState;
	
	StartupThread(LoadState loadState)
	{
		this.loadState = loadState;
		delay = 700L;
	}
	
	public final void run()
	{
		LoadState.progress = 0;
		loadState.message = "释放资源中...";
		
		try
		{
			Thread.sleep(delay);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// The previous scene picks which screen's resources to free.
		switch(loadState.previousState)
		{
			case Director.STATE_INTRO:
				IntroScreen.getInstance().release();
				break;
			case Director.STATE_MENU:
				MenuScreen.getInstance().release();
				break;
			case Director.STATE_GAME:
				GameEngine.getInstance().unloadLevel();
				break;
			case Director.STATE_GAME_MENU:
				GameMenu.getInstance().clearImages();
				break;
		}
		
		LoadState.progress = 60;
		loadState.message = "加载资源中...";
		
		try
		{
			Thread.sleep(delay);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// STATE_INTRO has no case here, so that scene is only ever released by this thread, never
		// loaded.
		switch(loadState.nextState)
		{
			case Director.STATE_MENU:
				MenuScreen.getInstance().loadImages(loadState);
				break;
			case Director.STATE_GAME:
				GameEngine.getInstance().loadLevel(loadState);
				break;
			case Director.STATE_GAME_MENU:
				GameMenu.getInstance().loadScreen(loadState);
				break;
		}
		
		LoadState.progress = 200;
		
		try
		{
			Thread.sleep(delay);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		System.gc();
		loadState.loaded = true;
		loadState.loader = null;
	}
}
