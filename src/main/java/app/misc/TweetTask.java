package app.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import java.util.Base64;

/**
 * Background task for sending tweets.
 */
final class TweetTask extends Thread
{
	private String username;
	private String password;
	private String message;
	
	/**
	 * The OnlineService argument is not stored.
	 */
	TweetTask(OnlineService onlineService, String username, String password, String message)
	{
		this.username = username;
		this.password = password;
		this.message = message;
	}

	@Override
	public final void run()
	{
		// Failures are only printed, so a tweet that cannot be sent is dropped without notice to
		// the caller.
		try
		{
			// setup connection to twitter
			URL url = new URL("https://twitter.com/statuses/update.xml");
			URLConnection connection = url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// setup headers
			String userPassword = username + ":" + password;
			// A header value must be one line, so the plain encoder (no line breaks) is used.
			String encoding = Base64.getEncoder().encodeToString(userPassword.getBytes());
			connection.setRequestProperty("Authorization", "Basic " + encoding);
			
			// send tweet
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write("status=" + URLEncoder.encode(message, "UTF-8"));
			// The request body must be finished before the response is read.
			out.close();

			// read response
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// The response is read to the end and discarded, so the request is completed.
			while (in.readLine() != null) {}
			in.close();
		}
		catch (MalformedURLException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
	}
}
