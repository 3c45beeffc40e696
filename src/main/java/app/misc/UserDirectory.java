/*
 * Finds the per-user folder where save files go, choosing its location from the detected operating
 * system and creating it on first use. getOsType caches its answer in osType, where -2 means not
 * yet detected and -1 an unrecognised system; getBaseDirectory caches the folder in baseDir.
 */
package app.misc;

import java.io.File;

/* The UserDirectory class provides a path in the current userprofile
 * to enable files to be created for saving the game.
 */
public final class UserDirectory {
	private static File baseDir;
	private static String appName = "GrapplingHookDemo";
	private static int osType = -2;
	
	public static final int OS_TYPE_LINUX = 1;
	public static final int OS_TYPE_SOLARIS = 2;
	public static final int OS_TYPE_WINDOWS = 3;
	public static final int OS_TYPE_MAC = 4;
	
	public static int getOsType() {
		if (osType != -2) {
			return osType;
		}

		// Names are matched in this order on lowercase text, so "Mac OS X" gives OS_TYPE_MAC.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.contains("windows")) {
			osType = OS_TYPE_WINDOWS;
			
		} else if (osName.contains("mac")) {
			osType = OS_TYPE_MAC;
			
		} else if (osName.contains("linux")) {
			osType = OS_TYPE_LINUX;
			
		} else if (osName.contains("solaris")) {
			osType = OS_TYPE_SOLARIS;
			
		} else {
			osType = -1;
		}
		
		return osType;
	}

	public static synchronized String getBaseDirectory() {
		if (UserDirectory.baseDir == null) {
			synchronized (UserDirectory.class) {
				if (UserDirectory.baseDir == null) {
					// Falls back to "." if the user.home property is absent.
					String userHome = System.getProperty("user.home", ".");
					switch (getOsType()) {
					case OS_TYPE_LINUX:
					case OS_TYPE_SOLARIS:
						UserDirectory.baseDir = new File(userHome, '.' + appName + '/');
						break;
					case OS_TYPE_WINDOWS:
						// The APPDATA folder is preferred when the variable is set, with the home
						// folder as fallback.
						String applicationData = System.getenv("APPDATA");
						if (applicationData != null) {
							UserDirectory.baseDir = new File(applicationData, "." + appName + '/');
						} else {
							UserDirectory.baseDir = new File(userHome, '.' + appName + '/');
						}
						break;
					case OS_TYPE_MAC:
						UserDirectory.baseDir = new File(userHome, "Library/Application Support/" + appName);
						break;
					// An unrecognised system uses the working directory, returned without the
					// existence check or mkdirs below.
					default:
						UserDirectory.baseDir = new File(".");
						return UserDirectory.baseDir.getAbsolutePath();
					}
					// The directory is created once. If that fails the caller gets a
					// RuntimeException rather than a path, and the next call tries again.
					if (!UserDirectory.baseDir.exists() && !UserDirectory.baseDir.mkdirs()) {
						File failed = UserDirectory.baseDir;
						UserDirectory.baseDir = null;
						throw new RuntimeException("The working directory could not be created: " + failed);
					}
				}
			}
		}
		return UserDirectory.baseDir.getAbsolutePath();
	}	
}
