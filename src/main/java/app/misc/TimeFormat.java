/*
 * Turns a second count into zero-padded hours:minutes:seconds text, remembering the last input and
 * result so repeat calls with the same value skip formatting.
 */
package app.misc;

import java.text.DecimalFormat;

/* The TimeFormat formats seconds into {hh:mm:ss}
 */
public final class TimeFormat {
	/* Format hours and numbers with two digits {00} */
	private static DecimalFormat twoDigits = new DecimalFormat("00");
	public static DecimalFormat decimal = new DecimalFormat();
	
	private static String cachedText = null;
	private static int cachedSeconds = -1;
	
	public static void configureFormat() {
		decimal.setGroupingUsed(false);
		decimal.setMaximumFractionDigits(2);
		decimal.setMinimumFractionDigits(2);
	}
	
	public static String formatTime(int seconds) {
		if (cachedSeconds != seconds) {
			cachedSeconds = seconds;
			// 3725 gives minutes 62, hours 1, then minutes 2 and seconds 5, so "01:02:05"; hours
			// past 99 print all their digits.
			int minutes = seconds / 60;
			int hours = minutes / 60;
			minutes = minutes % 60;
			seconds = seconds % 60;
			
			/* Build the text */
			cachedText = twoDigits.format(hours) + ":" +
				twoDigits.format(minutes) + ":" +
				twoDigits.format(seconds);
		}
		return cachedText;
	}
}
