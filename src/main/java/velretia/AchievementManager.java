package velretia;

import app.misc.Localization;
import app.misc.OnlineService;
import velretia.menu.AchievementPopup;

/**
 * manages all achievements available in the game
 */
public final class AchievementManager {

	// singleton instance
	private static AchievementManager instance = null;

	// array of all achievement instances
	public Achievement achievements[];

	// cooldown timer for achievement checks
	private float cooldown;

	/**
	 * Created lazily on first call, with no locking.
	 */
	public static AchievementManager getInstance() {
		if (instance==null)
			instance = new AchievementManager();
		return instance;
	}

	// singleton constructor
	private AchievementManager()
	{
		cooldown = 0.0f;

		// create empty objects for all achievements
		achievements = new Achievement[30];
		for (int i=0; i<achievements.length; i++)
			achievements[i] = new Achievement(this, i);

	}

	// unlocks an achievement now (displays unlock popup and posts it to user status)
	private static void unlock(int index, boolean silentUnlock) {
		// Unlocking is one-way. Later triggers for an unlocked index do nothing, so the popup and
		// status post happen at most once.
		if (!getInstance().achievements[index].unlocked)
		{
			getInstance().achievements[index].unlocked = true;

			// msg to user
			if (!silentUnlock) {
				AchievementPopup.getInstance().enqueue(index);
				OnlineService.getInstance().postStatus("Grappling Hook - "+Localization.translate("ACHIEVEMENT_UNLOCKED")+" "+getInstance().achievements[index].name+" -> http://game.example");
			}
		}
	}

	// get number of all achievements
	public final int getAchievementCount() {
		return achievements.length;
	}

	// get number of unlocked achievements
	public final int getUnlockedCount() {
		int unlockCount = 0;
		for (int i=0; i<achievements.length; i++)
			if (achievements[i].unlocked)
				unlockCount++;
		return unlockCount;
	}

	// check all achievement triggers to see if a new achievement has been earned or not
	public final void update(float timeDelta, boolean secretTest) {

		// only test for achievements on cooldown
		if (!secretTest)
		{
			// Checks run at most every 0.2 s; with a 0.05 s timeDelta that is every 4th call. A
			// secretTest call skips the cooldown and unlocks silently.
			cooldown -= timeDelta;
			if (cooldown > 0.0f)
				return;
			cooldown = 0.2f;
		}

		// test for all achievements cumulative
		if (SaveData.jumps >= 100)
			unlock(0, secretTest);
		if (SaveData.jumps >= 1000)
			unlock(1, secretTest);
		if (SaveData.hookShots >= 100)
			unlock(2, secretTest);
		if (SaveData.hookShots >= 1000)
			unlock(3, secretTest);

		int challengesMet = GameContext.difficultyProfile.countCompleted();
		if (challengesMet >= 10)
			unlock(4, secretTest);
		if (challengesMet >= 20)
			unlock(5, secretTest);
		if (challengesMet >= 40)
			unlock(6, secretTest);

		if (SaveData.switchCount > 0)
			unlock(9, secretTest);
		if (SaveData.doorCount > 0)
			unlock(10, secretTest);
		int undamagedLevels = GameContext.difficultyProfile.countTimedLevelsWithoutDamage();
		if (undamagedLevels >= 10)
			unlock(11, secretTest);
		if (undamagedLevels >= 20)
			unlock(12, secretTest);
		if (SaveData.shotsFired >= 10)
			unlock(13, secretTest);
		if (SaveData.shotsFired >= 100)
			unlock(14, secretTest);
		if (SaveData.checkpointsReached >= 10)
			unlock(15, secretTest);
		if (SaveData.checkpointsReached >= 100)
			unlock(16, secretTest);
		if (GameContext.difficultyProfile.countTimedLevelsWithoutHookShots() >= 10)
			unlock(17, secretTest);
		if (SaveData.levelsFinished >= 10)
			unlock(20, secretTest);
		if (SaveData.levelsFinished >= 100)
			unlock(21, secretTest);
		if (SaveData.crystalsCollected >= 20)
			unlock(22, secretTest);
		if (SaveData.crystalsCollected >= 100)
			unlock(23, secretTest);
		if (SaveData.airTime >= 600)
			unlock(24, secretTest);
		if (SaveData.airTime >= 1800)
			unlock(25, secretTest);
		if (SaveData.hookTime >= 300)
			unlock(26, secretTest);
		if (SaveData.hookTime >= 900)
			unlock(27, secretTest);
		if (SaveData.energyRegained >= 1000)
			unlock(28, secretTest);
		if (SaveData.hamsterClicks >= 100)
			unlock(29, secretTest);
	}
}
