/*
 * Reads and writes user options as Key=value lines in options.cfg under the user directory,
 * keeping them in static fields that other code reads directly. loadOptions keeps the defaults
 * when the file is missing and ignores lines with unknown keys. saveOptions writes every key that
 * loadOptions reads. narrowScreenOffset is neither read nor written here.
 */
package velretia;

import app.misc.UserDirectory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class GameOptions {

	public static int narrowScreenOffset = 0;
	public static float mouseSensitivity = 0.6f;

	public static float soundVolume = 1.0f;
	public static float musicVolume = 0.5f;	
	public static boolean devMode = false;
	public static boolean debugMode = false;
	
	public static boolean invertMouse = false;
	public static boolean mouseSmoothing = true;
	public static boolean hideHelmet = false;
	public static boolean restartAfterDeath = false;
	
	private static final String optionsPath = UserDirectory.getBaseDirectory() + "/options.cfg";
	
	public static void loadOptions() {
		try {					
			File file = new File(optionsPath);
			if (!file.exists()) {
				System.out.println("options.cfg does not exist!");
				return;
			}
			
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				while (in.ready()) {
					String line = in.readLine();
					// Whitespace around the line is trimmed, so "  SoundVolume= 0.8" still matches
					// and parses as 0.8.
					line = line.trim();
					
					if (line.startsWith("MouseSensitivity=")) {
						// 17 is the length of "MouseSensitivity=", and each offset below likewise
						// equals its prefix's length, so renaming a key means changing both.
						// Example: "MouseSensitivity=0.75" yields 0.75.
						mouseSensitivity = Float.valueOf(line.substring(17).trim());
					}
					else if (line.startsWith("SoundVolume=")) {
						soundVolume = Float.valueOf(line.substring(12).trim());
					}
					else if (line.startsWith("MusicVolume=")) {
						musicVolume = Float.valueOf(line.substring(12).trim());
					}
					else if (line.startsWith("DevMode=")) {
						// Boolean.valueOf gives true only for "true" in any letter case; any other
						// text, such as "yes" or "1", becomes false.
						devMode = Boolean.valueOf(line.substring(8).trim());
					}
					else if (line.startsWith("Debug=")) {
						debugMode = Boolean.valueOf(line.substring(6).trim());
					}
					else if (line.startsWith("InvertMouse=")) {
						invertMouse = Boolean.valueOf(line.substring(12).trim());
					}
					else if (line.startsWith("MouseSmoothing=")) {
						mouseSmoothing = Boolean.valueOf(line.substring(15).trim());
					}
					else if (line.startsWith("HideHelmet=")) {
						hideHelmet = Boolean.valueOf(line.substring(11).trim());
					}
					else if (line.startsWith("RestartAfterDeath=")) {
						restartAfterDeath = Boolean.valueOf(line.substring(18).trim());
					}
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				in.close();
			}	
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveOptions() {
		try {
			File file = new File(optionsPath);
			// FileWriter truncates any existing file, so each save rewrites the whole option set;
			// the key order differs from loadOptions, which does not depend on order.
			file.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			
			try {
				out.write("MouseSensitivity=" + mouseSensitivity);
				out.newLine();
				out.write("SoundVolume=" + GameOptions.soundVolume);
				out.newLine();
				out.write("MusicVolume=" + GameOptions.musicVolume);
				out.newLine();
				out.write("InvertMouse=" + invertMouse);
				out.newLine();
				out.write("MouseSmoothing=" + mouseSmoothing);
				out.newLine();
				out.write("HideHelmet=" + GameOptions.hideHelmet);
				out.newLine();
				out.write("RestartAfterDeath=" + GameOptions.restartAfterDeath);
				out.newLine();
				out.write("DevMode=" + GameOptions.devMode);
				out.newLine();
				out.write("Debug=" + GameOptions.debugMode);
				out.newLine();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				out.close();
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
