/*
 * Holds the restart state and pause flag; restartLevel acts only while the state is non-zero, then
 * unpauses, moves the player to camera.a_4(), resets game speed and level animations, and zeroes
 * the state.
 */
package velretia;

/**
 * Contains logic for restarting levels.
 */
public class GameSession {

	private static int restartState = 0;
	public static boolean paused = false;
	
	public static void restartLevel(int goalIndex) {
		if (restartState == 0) {
			return;
		}
		
		paused = false;
		
		if (GameContext.player != null) {
			GameContext.player.getMotion().setPosition(GameContext.camera.a_4());
		}
		
		GameContext.gameSpeed = 1.0f;
		GameContext.currentLevel.refresh();
		GameContext.currentLevel.getAnimations().clear();
		GameContext.currentLevel.getAnimations().reset();
		restartState = 0;
	}
	
	public static int getRestartState() {
		return restartState;
	}
	
}
