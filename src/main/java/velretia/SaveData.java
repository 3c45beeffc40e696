/*
 * Keeps lifetime play statistics in static counters that other code updates, and stores them in
 * stats.sav under the user directory as a fixed sequence of primitives in an object stream. The
 * file holds no field names, so saveStats and loadStats must list the fields in the same order.
 */
package velretia;

import app.misc.UserDirectory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SaveData {
	
	public static float playTime;
	public static int checkpointsReached, checkpointsLoaded;
	public static int shotsFired, hitsLanded;
	public static int hookShots, hookHits;
	public static int hookMisses;
	public static float hookTime;
	public static float airTime;
	public static float groundTime;
	
	public static int jumps;
	public static int deaths;
	public static int timesElectrocuted;
	public static int timesSquashed;
	public static int respawnCount;
	public static int voidFalls;
	public static float energyRegained;
	public static float energyLost;
	public static int levelsFinished;
	public static int crystalsCollected;
	public static int switchCount;
	public static int doorCount;
	public static int hamsterClicks;
	
	private static final String statsPath = UserDirectory.getBaseDirectory() + "/stats.sav";
	
	public static void saveStats() {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(statsPath));
			ObjectOutputStream oos = new ObjectOutputStream(bos);	
			
			// This order is the file format: hitsLanded is written before shotsFired, the reverse
			// of their declaration, and loadStats mirrors that; a new field must go in the same
			// place in both methods.
			oos.writeFloat(playTime);
			oos.writeInt(checkpointsReached);
			oos.writeInt(checkpointsLoaded);
			oos.writeInt(hitsLanded);
			oos.writeInt(shotsFired);
			oos.writeInt(hookShots);
			oos.writeInt(hookHits);
			oos.writeInt(hookMisses);
			oos.writeFloat(hookTime);
			oos.writeFloat(airTime);
			oos.writeFloat(groundTime);
			
			oos.writeInt(jumps);
			oos.writeInt(deaths);
			oos.writeInt(timesElectrocuted);
			oos.writeInt(timesSquashed);
			oos.writeInt(respawnCount);
			oos.writeInt(voidFalls);
			oos.writeFloat(energyRegained);
			oos.writeFloat(energyLost);
			oos.writeInt(levelsFinished);
			oos.writeInt(crystalsCollected);
			oos.writeInt(switchCount);
			oos.writeInt(doorCount);
			oos.writeInt(hamsterClicks);
			
			// Closing the object stream flushes its buffer and the buffered stream into the file;
			// without it the end of the data would stay unwritten.
			oos.close();
			bos.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public static void loadStats() {
		try {
			File file = new File(statsPath);
			// With no file, loading returns at once and every counter keeps its current value.
			if (!file.exists()) return;
			
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(statsPath));
			try {
			// Constructing the stream reads its header, so an empty or truncated file fails here
			// with an IOException, caught below, before any field changes.
			ObjectInputStream ois = new ObjectInputStream(bis);	
			
			// If a read fails partway, the fields read so far hold the new values and the rest
			// keep their old ones.
			playTime = ois.readFloat();
			checkpointsReached = ois.readInt();
			checkpointsLoaded = ois.readInt();
			hitsLanded = ois.readInt();
			shotsFired = ois.readInt();
			hookShots = ois.readInt();
			hookHits = ois.readInt();
			hookMisses = ois.readInt();
			hookTime = ois.readFloat();
			airTime = ois.readFloat();
			groundTime = ois.readFloat();
			
			jumps = ois.readInt();
			deaths = ois.readInt();
			timesElectrocuted = ois.readInt();
			timesSquashed = ois.readInt();
			respawnCount = ois.readInt();
			voidFalls = ois.readInt();
			energyRegained = ois.readFloat();
			energyLost = ois.readFloat();
			levelsFinished = ois.readInt();
			crystalsCollected = ois.readInt();
			switchCount = ois.readInt();
			doorCount = ois.readInt();
			hamsterClicks = ois.readInt();
			
			ois.close();
			bis.close();
			}
			finally {
				// Also releases the file when a read throws partway.
				bis.close();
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
