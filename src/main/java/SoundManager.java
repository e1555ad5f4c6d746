/*
 * Plays background MIDI through a single Player held in a static field, and every method locks the
 * class. play closes any current player before creating, realizing and starting a new one. On
 * failure it closes whatever was created and leaves the field null. pause and resume stop and
 * restart the same player. isPlaying reports whether a player exists, so a paused player still
 * counts as playing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** 背景音乐 */
public class SoundManager
{
	private static Player player;//当前的播放器，没有音乐时为null

	private SoundManager() {}

	//播放资源中的音乐，loopCount为-1时一直循环
	public static synchronized void play(String path, int loopCount)
	{
		// This means at most one player exists at a time.
		stop();
		try
		{
			InputStream is = SoundManager.class.getResourceAsStream(path);
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.setLoopCount(loopCount);
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The field ends up null here, so isPlaying reports false after a failed play.
			stop();
		}
	}

	public static synchronized void stop()
	{
		if(player!=null)
		{
			player.close();
			player = null;
		}
	}

	public static synchronized void pause()
	{
		try
		{
			if(player!=null)
				player.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized void resume()
	{
		try
		{
			if(player!=null)
				player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//音乐是否开启
	public static synchronized boolean isPlaying()
	{
		return player!=null;
	}
}
