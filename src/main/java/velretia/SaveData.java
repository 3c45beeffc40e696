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

/**
 * Global play statistics, stored as a fixed sequence of binary fields.
 */
public final class SaveData {
	
	public static float playTime;
	public static int killCount, deathCount;
	public static int shotsFired, hitsLanded;
	public static int levelsCleared, coinsCollected;
	public static int secretsFound;
	public static float bestTime;
	public static float averageSpeed;
	public static float totalDistance;
	
	public static int enemiesKilled;
	public static int bossKills;
	public static int itemsUsed;
	public static int jumpCount;
	public static int respawnCount;
	public static int checkpointCount;
	public static float maxSpeed;
	public static float minSpeed;
	public static int pickupCount;
	public static int trapCount;
	public static int switchCount;
	public static int doorCount;
	public static int keyCount;
	
	/**
	 * The path is resolved once, when the class is first initialised.
	 */
	private static final String statsPath = UserDirectory.getBaseDirectory() + "/stats.sav";
	
	/**
	 * The write order is the file format, and loadStats must read the same fields in the same
	 * order and types. hitsLanded comes before shotsFired here and in loadStats, not in
	 * declaration order; keep both methods identical.
	 */
	public static void saveStats() {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(statsPath));
			ObjectOutputStream oos = new ObjectOutputStream(bos);	
			
			oos.writeFloat(playTime);
			oos.writeInt(killCount);
			oos.writeInt(deathCount);
			oos.writeInt(hitsLanded);
			oos.writeInt(shotsFired);
			oos.writeInt(levelsCleared);
			oos.writeInt(coinsCollected);
			oos.writeInt(secretsFound);
			oos.writeFloat(bestTime);
			oos.writeFloat(averageSpeed);
			oos.writeFloat(totalDistance);
			
			oos.writeInt(enemiesKilled);
			oos.writeInt(bossKills);
			oos.writeInt(itemsUsed);
			oos.writeInt(jumpCount);
			oos.writeInt(respawnCount);
			oos.writeInt(checkpointCount);
			oos.writeFloat(maxSpeed);
			oos.writeFloat(minSpeed);
			oos.writeInt(pickupCount);
			oos.writeInt(trapCount);
			oos.writeInt(switchCount);
			oos.writeInt(doorCount);
			oos.writeInt(keyCount);
			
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
			// With no file present, every statistic keeps its current value.
			if (!file.exists()) return;
			
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(statsPath));
			try {
			ObjectInputStream ois = new ObjectInputStream(bis);	
			
			// A shorter file throws EOFException partway through. That leaves the fields read so
			// far updated and the rest unchanged, with only a stack trace printed.
			playTime = ois.readFloat();
			killCount = ois.readInt();
			deathCount = ois.readInt();
			hitsLanded = ois.readInt();
			shotsFired = ois.readInt();
			levelsCleared = ois.readInt();
			coinsCollected = ois.readInt();
			secretsFound = ois.readInt();
			bestTime = ois.readFloat();
			averageSpeed = ois.readFloat();
			totalDistance = ois.readFloat();
			
			enemiesKilled = ois.readInt();
			bossKills = ois.readInt();
			itemsUsed = ois.readInt();
			jumpCount = ois.readInt();
			respawnCount = ois.readInt();
			checkpointCount = ois.readInt();
			maxSpeed = ois.readFloat();
			minSpeed = ois.readFloat();
			pickupCount = ois.readInt();
			trapCount = ois.readInt();
			switchCount = ois.readInt();
			doorCount = ois.readInt();
			keyCount = ois.readInt();
			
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
