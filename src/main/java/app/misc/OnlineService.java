package app.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import velretia.GameContext;

/**
 * Handles all online communication. It is possible to fetch news and post
 * twitter statuses.
 */
public class OnlineService
{
	private TweetTask tweetTask;			// background tweet-posting process
	private static OnlineService instance;	// singleton
	
	/** Parses all news from an url. */
	public static ArrayList fetchNews()
	{
		// After an IOException the list ends with the offline notice, following any lines already
		// read. After a MalformedURLException it holds only the lines read before it.
		ArrayList lines = new ArrayList();
		
		try
		{
			URL url = new URL("http://updates.example/online/news.php");
			URLConnection connection = url.openConnection();
	
			InputStream in = connection.getInputStream();
			InputStreamReader is = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(is);

			String line;
			while ((line = br.readLine()) != null) lines.add(line);

			// close all streams
			is.close();
			in.close();
			return lines;
		}
		catch (MalformedURLException e) {e.printStackTrace();}
		catch (IOException e) {lines.add("Not available in offline-mode.");}
		
		return lines;
	}

	/** Opens the default browser with the given url. */
	public static void openInBrowser(String url)
	{
		if (url == null) return;
		// Null and empty urls open nothing.
		if (!(url.length() > 0)) return;
		
		try
		{
    		Runtime rt = Runtime.getRuntime();
    		
    		// Any other OS code opens nothing.
    		switch (UserDirectory.getOsType())
    		{
    			case UserDirectory.OS_TYPE_WINDOWS:	// Windows
    			{
    				rt.exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
    				break;
    			}
    			case UserDirectory.OS_TYPE_MAC:	// Mac OS
    			{
    				rt.exec(new String[] { "open", url });
    				break;
    			}
    			case UserDirectory.OS_TYPE_LINUX:
    			case UserDirectory.OS_TYPE_SOLARIS:	// Unix-like systems
    			{
    				String[] browsers = {"epiphany", "firefox", "mozilla", "konqueror", "netscape", "opera", "links", "lynx"};
    				StringBuffer shellCommand = new StringBuffer();
    				
    				// the url is passed to the shell as positional parameter $1
    				for (int i = 0; i < browsers.length; i++)
    					shellCommand.append((i == 0 ? "" : " || ") + browsers[i] + " \"$1\" ");
    				
    				// The url is a separate argument, so the shell never parses its contents. "sh"
    				// becomes $0 and the url becomes $1. Each browser after || runs only if the
    				// previous one fails or is missing.
    				rt.exec(new String[] { "sh", "-c", shellCommand.toString(), "sh", url });
    				break;
    			}
    		}
	    }
	    catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Singleton requires common access methods.
	 * 
	 * @return Returns the only instance
	 */
	public static OnlineService getInstance()
	{
		if (instance == null) instance = new OnlineService();
		return instance;
	}
	
	
	/**
	 * Twitter stuff
	 */
	
	/** Spawns a new thread, that posts the given update to twitter. */
	public final void postStatus(String message)
	{
		String username = Crypto.decrypt(GameContext.settingsIO.c_4());
		String password = Crypto.decrypt(GameContext.settingsIO.d_3());
		
		// "Optional" counts as an unset username, so nothing is posted.
		if (username.equals("Optional") || username.equals("") || password.equals("")) return;
		
		// Each call starts a new thread. The previous task is not waited for.
		tweetTask = new TweetTask(this, username, password, message);
		tweetTask.start();
	}
}
