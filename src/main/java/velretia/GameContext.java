package velretia;

import com.jme.renderer.Camera;
import com.jme.scene.Node;
import com.jme.system.PropertiesIO;
import com.jme.util.Timer;
import com.jmex.audio.AudioSystem;

import app.misc.LevelSet;
import app.misc.Localization;
import collision.CollisionWorld;
import velretia.grapple.Player;
import velretia.menu.GameOverlay;
import velretia.octree.Octree;
import gui.SelectionNode;

/**
 * Class that stores references to most of the various
 * components of the game engine.
 */
public class GameContext {

	/**
	 * Config data for the game window and such.
	 */
	public static PropertiesIO settingsIO;
	
	public static boolean showHud = true;
	
	/**
	 * The currently selected difficulty level.
	 */
	public static int difficultyLevel = 1;
	
	/**
	 * The selected file used for default level progression.
	 */
	public static LevelSet difficultyProfile;
	private static ExtraLevelList fallbackProfile;
	
	public static String getDifficultyName() {
		return Localization.translate("LEVEL_DIFFICULTY_NORMAL");
	}
	
	/**
	 * The difficulty multipliers to apply
	 * to various game elements.
	 */
	public static float getEnemyDamageScale() {
		// Only level 1 gets the milder values, here 0.9 instead of 1.2. Any other value, including
		// 0, takes the harder branch.
		if (difficultyLevel == 1) {
			return 0.9f;
		}
		else {
			return 1.2f;
		}
	}
	
	public static float getJumpSpeedScale() {
		if (difficultyLevel == 1) {
			return 1.01f;
		}
		else {
			return 0.98f;
		}
	}
	
	public static float getBoltSpeedScale() {
		if (difficultyLevel == 1) {
			return 1.0f;
		}
		else {
			return 0.9f;
		}
	}
	
	/**
	 * True for every difficulty value other than 1, matching the multipliers above.
	 */
	public static boolean isHardDifficulty() {
		if (difficultyLevel == 1) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public static SelectionNode selectionNode;
	
	public static float gameTime;
	public static float gameSpeed = 1.0f;
	public static StatsPair gameStats = new StatsPair();
	
	/**
	 * Current level object to operate on.
	 */
	public static Octree currentLevel;
	public static ParticleEffects particleEffects;
	
	/**
	 * Game's sound effect engine instance.
	 */
	public static AudioSystem audioSystem;
	
	public static Node sceneRoot;
	public static Node backdropRoot;
	
	public static GameOverlay overlay;
	public static CursorNode cursor;

	/**
	 * Handles the input events in the game world.
	 */
	public static PlayerInputHandler inputHandler;
	
	/**
	 * Front end for world collision data.
	 */
	public static CollisionWorld collisionWorld = new CollisionWorld();
	
	/**
	 * The current player object controlled by the game.
	 */
	public static Player player;
	
	/**
	 * Point-of-view matrix for the player's viewing frustum.
	 */
	public static Camera camera;
	
	/**
	 * Application timer for accessing
	 * the time-per-frame info.
	 */
	public static Timer timer;

	/**
	 * Returns the current level's info.
	 */
	public static LevelInfo getCurrentLevelInfo() {
		// The result is cached in currentLevel.levelInfo and reused until that field is cleared. A
		// null lookup is not cached, so it is retried on the next call.
		if (currentLevel == null) {
			return null;
		}
		else if (currentLevel.levelInfo != null) {
			return currentLevel.levelInfo;
		}
		
		// Try the default profile first...
		currentLevel.levelInfo = difficultyProfile.getCurrentLevel();
		if (currentLevel.levelInfo != null) 
			return currentLevel.levelInfo;
		
		// ...then the fallback profile
		currentLevel.levelInfo = fallbackProfile.getCurrentLevel();
		return currentLevel.levelInfo;
	}
	
	public static int getMusicTrack() {
		LevelInfo info = getCurrentLevelInfo();
		if (info != null) {
			return info.musicTrack;
		}
		
		// Fallback used when there is no level info; it matches the LevelInfo default.
		return 6;
	}
	
	/**
	 * Must run before getLevelIndex, getNextLevelName and getLevelPath, which dereference both
	 * profiles without null checks.
	 */
	public static void resetProfiles() {
		difficultyProfile = new LevelSet("normal");
		fallbackProfile = new ExtraLevelList("normal", false);
		AchievementManager.getInstance().update(0.0f, true);
	}
	
	public static LevelSet getDifficultyProfile() {
		return difficultyProfile;
	}
	
	public static ExtraLevelList getFallbackProfile() {
		return fallbackProfile;
	}
	
	/**
	 * -1 means the profile does not contain the current level. When both profiles miss, index 0 is
	 * returned.
	 */
	public static int getLevelIndex() {
		int index = difficultyProfile.getCurrentIndex();
		if (index == -1) {
			index = fallbackProfile.getCurrentLevelIndex();
		}
		if (index == -1) {
			return 0;
		}
		
		return index;
	}
	
	public static String getNextLevelName() {
		String name = difficultyProfile.getNextLevelName();	
		if (name != null) {
			return name;
		}

		return fallbackProfile.getNextLevelPath();
	}
	
	/**
	 * Returns null without a level. Unlike getCurrentLevelInfo, this queries the profiles directly
	 * and ignores the levelInfo cache. Fallback names get a prefix, so "bonus" becomes
	 * "extra/bonus".
	 */
	public static String getLevelPath() {
		if (currentLevel == null) {
			return null;
		}
		
		// try the default profile first		
		LevelInfo level = difficultyProfile.getCurrentLevel();
		if (level != null) {
			return level.levelName;
		}
		
		// didn't find the level in the default profile,
		// so try the fallback profile
		level = fallbackProfile.getCurrentLevel();
		if (level != null) {
			return "extra/" + level.levelName;
		}
		
		return currentLevel.levelName;
	}
	
}
