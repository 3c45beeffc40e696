/*
 * Holds one level's name, targets and best results, and checks each target against its best. The
 * best fields start at -1, meaning no recorded run, and each check fails on -1 or on a best above
 * its limit, so a best equal to the limit counts: bestTime 45 against timeLimit 45 is met.
 * isComplete needs all four checks.
 */
package velretia;

import com.jme.scene.state.TextureState;

public final class LevelInfo {

	public String levelName;
	public String title;
	public float timeLimit;
	
	public int deathLimit;
	public int damageLimit;
	public int coinCount;
	/**
	 * Default of 6 matches the fallback in GameContext.getMusicTrack.
	 */
	public int musicTrack = 6;
	public int mostCrystals;
	public int crystalsNeeded;
	
	public float bestTime = -1;
	public int bestDeaths = -1;
	public int bestDamage = -1;
	public int bestHookShots = -1;
	
	public boolean jumpBootsUnlocked;
	public boolean swingUnlocked;
	
	/**
	 * The level preview image.
	 */
	public TextureState preview;
	
	private boolean loaded = false;
	
	public final boolean isTimeMet() {
		if (bestTime == -1) return false;
		if (bestTime > timeLimit) return false;
		return true;
	}
	
	public final boolean isDeathsMet() {
		if (bestDeaths == -1) return false;
		if (bestDeaths > deathLimit) return false;
		return true;
	}
	
	public final boolean isDamageMet() {
		if (bestDamage == -1) return false;	
		if (bestDamage > damageLimit) return false;
		return true;
	}
	
	public final boolean isHookShotsMet() {
		// Met only when the best run used no hook shots, that is, zero or fewer.
		if (bestHookShots == -1) return false;
		if (bestHookShots > 0) return false;
		return true;
	}
	
	public final boolean isComplete() {
		return isTimeMet() && isDeathsMet() && isDamageMet() && isHookShotsMet();
	}	
	
	public final void loadPreview() {
		// The preview is read from "level/<levelName>.png", so levelName must be set before this
		// call.
		preview = ExtraLevelList.loadFileTexture("level/" + levelName + ".png");
	}
	
}
