package velretia;

import com.jme.scene.state.TextureState;

public final class LevelInfo {

	public String levelName;
	public String title;
	public float timeLimit;
	
	public int goalLimit;
	public int hazardLimit;
	public int coinCount;
	/**
	 * Default of 6 matches the fallback in GameContext.getPlayerCount.
	 */
	public int playerCount = 6;
	public int bonusCount;
	public int unlockLevel;
	
	/**
	 * -1 means the value has not been recorded yet. Every check below treats -1 as not met.
	 */
	public float timeRemaining = -1;
	public int goalCount = -1;
	public int hazardCount = -1;
	public int remainingItems = -1;
	
	public boolean completed;
	public boolean locked;
	
	/**
	 * The level preview image.
	 */
	public TextureState preview;
	
	private boolean loaded = false;
	
	/**
	 * Met when the recorded time does not exceed the limit; for example, 40 against a limit of 45
	 * is met.
	 */
	public final boolean isTimeMet() {
		if (timeRemaining == -1) return false;
		if (timeRemaining > timeLimit) return false;
		return true;
	}
	
	public final boolean isGoalMet() {
		if (goalCount == -1) return false;
		if (goalCount > goalLimit) return false;
		return true;
	}
	
	public final boolean isHazardMet() {
		if (hazardCount == -1) return false;	
		if (hazardCount > hazardLimit) return false;
		return true;
	}
	
	public final boolean isCollected() {
		// Met only when no items remain, that is, zero or fewer.
		if (remainingItems == -1) return false;
		if (remainingItems > 0) return false;
		return true;
	}
	
	/**
	 * True only when all four checks pass, so a single unrecorded value keeps the level
	 * incomplete.
	 */
	public final boolean isComplete() {
		return isTimeMet() && isGoalMet() && isHazardMet() && isCollected();
	}	
	
	public final void loadPreview() {
		preview = ExtraLevelList.loadFileTexture("level/" + levelName + ".png");
	}
	
}
