package app.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/* The Localization class loads the correct strings from the
 * file 'loca.csv' to show the texts in the correct language.
 */
public final class Localization {
	public static String[] LANGUAGES = new String[] {
		"English",
		"Deutsch",
	};

	private HashMap strings;
	
	private static Localization instance;
	private static int language = -1;
	
	/* Singleton */
	private static Localization getInstance() {
		if (instance == null) {
			instance = new Localization();
		}
		return instance;
	}
	
	private Localization() {
		strings = new HashMap();
	}
	
	/* Load a language strings file */
	public static void setLanguage(String lang) {
		getInstance();
		
		/* Try to find a matching language column */
		lang = lang.toLowerCase();
		// Column 0 holds the IDs, so an unknown language maps each ID to itself.
		int col = 0;
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i].toLowerCase().equals(lang)) {
				col = i + 1;
				break;
			}
		}
		language = col;

		/* Load the translations */
		try {
			// The path is relative to the working directory, not the user directory.
			File file = new File("loca.csv");
			if (!file.exists()) {
				System.out.println("loca.csv does not exist!");
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				while (reader.ready()) {
					String line = reader.readLine().trim();
					
					if (line.startsWith("~")) {
						/* Skip comments */
						continue;
					}
					
					// Quotes are removed from every field, so translations cannot contain double
					// quotes. split drops trailing empty fields, so a row without this column is
					// skipped and translate returns the ID.
					String[] split = line.split("~");
					/* Remove quotation marks */
					for (int i = 0; i < split.length; i++) {
						split[i] = split[i].replace("\"", "");
					}
					
					if (col < split.length) {
						// Entries are never cleared, so switching languages keeps the old text for
						// IDs the new column lacks. A later row overrides an earlier row with the
						// same ID.
						instance.strings.put(split[0], split[col]);
					}
				}	
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException exx) {
			exx.printStackTrace();
		}
	}
	
	public static int getLanguage() {
		return language;
	}
	
	/* Get a translation for a text ID */
	public static String translate(String label) {
		String entry;
		if ((entry = (String)getInstance().strings.get(label)) != null) {
			return entry;
		}
		return label;
	}
}
