package velretia;

import com.jme.system.PropertiesIO;

import velretia.menu.DemoEndScreen;
import velretia.menu.HudOverlay;

/**
 * GameController es un controlador de juego que administra el proceso de carga de los niveles y teletransportes.
 */
public final class GameController {
    private boolean active;
    private String levelName;
    private boolean resetPlayer;
    private String checkpointName;
    private boolean readCheckpointStats;
    private static GameController instance;
    private int delayFrames = 0;
    private boolean teleportSoundPlayed = false;

    private GameController() {
    }

    /**
     * The single instance is created on the first call.
     */
    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    /**
     * requestLevel se invoca para solicitar la carga de un nivel.
     */
    public final void requestLevel(String name, boolean restart) {
        if (name == null) {
            return;
        }
        // A level request clears any pending checkpoint, so the later request wins. resetPlayer is
        // always true here, which makes SaveManager reset the player on load.
        checkpointName = null;
        resetPlayer = true;
        levelName = name.trim();
        // A blank name leaves the controller inactive, so update does nothing.
        if (levelName.length() > 0) {
            active = true;
        } else {
            active = false;
        }
    }

    /**
     * requestCheckpoint se invoca para solicitar la carga de un checkpoint.
     */
    public final void requestCheckpoint(String name, boolean restart) {
        if (name == null) {
            return;
        }
        levelName = null;
        // readCheckpointStats is always false, so a restore started from here does not read the
        // .stats file. The name is trimmed later, by SaveManager.
        readCheckpointStats = false;
        this.checkpointName = name;
        if (checkpointName.length() > 0) {
            active = true;
        } else {
            active = false;
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final void update(float tpf) {
        float level;
        if (!this.active || GameContext.selectionNode.hasPanel()) {
            return;
        }

        // After a request is handed to SaveManager, 30 updates pass before the fade-in starts.
        --this.delayFrames;
        if (this.delayFrames > 0) {
            return;
        }
        level = GameScreen.bloomPass.getLevel();
        if (this.levelName != null || this.checkpointName != null) {
            // Fade out first, then perform the requested load
            if (level > -1f) {
                // With no current level, the level jumps straight to -1.1, so the next update
                // performs the request.
                if (GameContext.currentLevel == null) {
                    if (PropertiesIO.d_4()) {
                        GameSounds.teleportSound.a();
                    }
                    // teleportSoundPlayed makes the teleport sound play at most once per fade, and it
                    // is cleared once the fade-out ends.
                    teleportSoundPlayed = true;
                    GameScreen.bloomPass.c(-1.1f);
                    GameScreen.bloomPass.b(0.3f);
                    HudOverlay.fadeOut(2f);
                    return;
                }
                if (level < 0.5f && !teleportSoundPlayed && GameOptions.soundVolume > 0f) {
                    if (PropertiesIO.d_4()) {
                        GameSounds.teleportSound.a();
                    }
                    teleportSoundPlayed = true;
                }
                HudOverlay.fadeOut(tpf);
                GameScreen.bloomPass.c(level - tpf * 5f);
                GameScreen.bloomPass.b(GameScreen.bloomPass.getSpeed() + tpf / 30f);
                return;
            }
            teleportSoundPlayed = false;
            if (this.levelName != null) {
                // "demoend" switches to the demo end screen and disposes of the level instead of
                // loading one.
                if (this.levelName.equals("demoend")) {
                    GameContext.selectionNode.setPanel(
                            DemoEndScreen.getInstance());
                    GameContext.currentLevel.dispose();
                    GameContext.currentLevel = null;
                } else {
                    SaveManager.requestLoad(this.levelName, 
                            this.resetPlayer);
                }
                this.levelName = null;
                this.delayFrames = 30;
                return;
            }
            if (this.checkpointName != null) {
                if (this.checkpointName.equals(
                        "last_checkpoint")) {
                    SaveManager.reloadSave(
                            this.readCheckpointStats);
                } else {
                    SaveManager.requestRestore(
                            this.checkpointName, 
                            this.readCheckpointStats);
                }
                this.checkpointName = null;
                this.delayFrames = 30;
                return;
            }
            return;
        }
        // Fade in until the level reaches 3, then clamp it there and go inactive.
        if (level >= 3f) {
            GameScreen.bloomPass.c(3f);
            GameScreen.bloomPass.b(0.01f);
            HudOverlay.resetColors();
            this.active = false;
            return;
        }
        GameScreen.bloomPass.c(level + tpf * 5f);
        GameScreen.bloomPass.b(GameScreen.bloomPass.getSpeed() - tpf / 30f);
        HudOverlay.fadeIn(tpf);
    }
}
