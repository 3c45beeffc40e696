package velretia.grapple;

import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;

import app.misc.Localization;
import app.misc.UserDirectory;

import velretia.GameContext;
import velretia.GameController;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.LevelInfo;
import velretia.SaveData;
import velretia.SaveManager;
import velretia.octree.NodeType;
import velretia.octree.TypedOctreeNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Manages player state, movement authority interactions, hook state and persistence.
 */
public final class Player extends TypedOctreeNode {

    private PlayerController motion;
    private GrappleController hook;
    private float energy;
    private static float regenRate = 1.5f;
    private float hookCooldown = -1;
    private boolean swingUnlocked = false;
    private boolean jumpBootsUnlocked = false;
    public int crystalCount = 0;
    /**
     * Counts down every frame and may go negative; the hurt sound plays only below 0 and then
     * waits 0.5 s.
     */
    private float hurtTimer = 0;


    /**
     * Creates the player node at the supplied position and initializes gameplay subsystems.
     */
    public Player(Vector3f position) {
        this.motion = new PlayerController();
        this.type = NodeType.NODE_PLAYER;

        this.motion.setPosition(position);
        GameContext.sceneRoot.a(this);

        // hookModel stays null until loadModel runs, and both teleport and update use it.
        this.hook = new GrappleController();
        this.energy = 100;
    }

    /**
     * Returns whether the supplied node represents the player.
     */
    public static boolean isPlayer(TypedOctreeNode node) {
        return (node.getType() == NodeType.NODE_PLAYER);
    }

    /**
     * Moves the player and resets relevant runtime state to the supplied position.
     */
    public final void teleport(Vector3f newPosition) {
        Vector3f camPos = new Vector3f(newPosition);
        // Camera height of 3.5 above the given point, the same offset load uses.
        camPos.b_5 += 3.5f;
        GameContext.camera.a_4().a(camPos);
        this.motion.setPosition(camPos);
        this.motion.reset();
        GameContext.camera.a_5();
        this.hook.hookModel.i_3().a(getPlayerPosition());
    }

    /**
     * Returns the current world position of the player camera.
     */
    public static Vector3f getPlayerPosition() {
        return GameContext.camera.a_4();
    }

    /**
     * Returns the player camera height above the reference ground plane.
     */
    public static float getPlayerHeight() {
        return GameContext.camera.a_4().b_5;
    }

    /**
     * Returns whether the jump boots have been picked up for the current save.
     */
    public final boolean hasJumpBoots() {
        return this.jumpBootsUnlocked;
    }

    /**
     * Shows the jump boots notification once for the current save.
     */
    public final boolean unlockJumpBoots() {
        if (this.jumpBootsUnlocked) {
            return false;
        }

        this.jumpBootsUnlocked = true;
        GameContext.cursor.pulse();

        if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
            GameSounds.pickup2Sound.a();
        }
        GameContext.overlay.helpPanel.showMessage(Localization.translate("TUTORIAL_3"));
        return true;
    }

    /**
     * Returns whether swing movement has been unlocked for this save file.
     */
    public final boolean isSwingUnlocked() {
        return this.swingUnlocked;
    }

    /**
     * Shows the swing unlock notification once for the current save.
     */
    public final boolean unlockSwing() {
        if (this.swingUnlocked) {
            return false;
        }

        this.swingUnlocked = true;
        this.updateHookVisuals();
        GameContext.cursor.pulse();

        if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
            GameSounds.pickup1Sound.a();
        }
        GameContext.overlay.helpPanel.showMessage(Localization.translate("TUTORIAL_9"));
        return true;
    }

    /**
     * Applies energy change, stats tracking and Death handling.
     */
    public final void applyEnergyDelta(float energyAdd) {
        // Only damage is scaled; healing is applied as given. With a scale of 2, a delta of -10
        // becomes -20.
        if (energyAdd < 0) energyAdd *= GameContext.getEnemyDamageScale();
        float originalEnergy = this.energy;

        if (energyAdd < 0) {
            // Stats count only the energy actually lost. At 15 energy, a delta of -40 adds 15.
            if (energyAdd + this.energy <= 0) {
                GameContext.gameStats.levelStats.damage += this.energy;
                SaveData.energyLost += this.energy;
            } else {
                GameContext.gameStats.levelStats.damage -= energyAdd;
                SaveData.energyLost -= energyAdd;
            }
            GameContext.overlay.helpPanel.flashDamage();
        } else if (energyAdd + this.energy > 100) {
            // Healing stats count only up to the cap. At 90 energy, a delta of +25 adds 10.
            SaveData.energyRegained += (100 - this.energy);
        } else {
            SaveData.energyRegained += energyAdd;
        }

        this.energy += energyAdd;
        if (this.energy > 100) this.energy = 100f;
        else if (this.energy < 0) this.energy = 0;

        // Plays only on the drop to 0; further damage while already at 0 stays silent.
        if (this.energy <= 0 && originalEnergy > this.energy) {
            // play death
            if (GameOptions.soundVolume > 0) {
                if (PropertiesIO.d_4()) {
                    GameSounds.deathSound.a();
                }
            }
        } else if (this.energy > 0 && energyAdd < 0 && this.hurtTimer < 0 && GameOptions.soundVolume > 0) {
            this.hurtTimer = 0.5f;

            // play damage sound
            if (PropertiesIO.d_4()) {
                GameSounds.damageSound.a();
            }
        }
    }

    /**
     * Returns whether the player is currently alive.
     */
    public final boolean isAlive() {
        return (this.energy > 0);
    }

    /**
     * Returns the player's current energy value.
     */
    public final int getEnergy() {
        // Truncated, so 99.9 reports as 99 and the player can be alive while this returns 0.
        return (int)this.energy;
    }

    /**
     * Updates player state, weapon state and movement for the current frame.
     */
    public final void update(float dt) {
        // check pause
        if (GameSession.paused) {
            return;
        }

        // check dead
        if (!this.isAlive()) {
            // restart checkpoint
            if (SaveManager.saveExists() && !GameOptions.restartAfterDeath) {
                SaveData.deaths++;
                GameContext.gameStats.levelStats.deaths++;
                GameController.getInstance().requestCheckpoint("last_checkpoint", false);
            } else
            // restart level
            if (GameContext.currentLevel != null &&
                GameContext.currentLevel.levelName != null && GameContext.currentLevel.levelName.length() > 0) {
                SaveData.deaths++;
                GameContext.gameStats.levelStats.deaths++;
                GameController.getInstance().requestLevel(GameContext.getLevelPath(), true);
            }
            return;
        }

        this.hurtTimer -= dt;
        // update player
        float tpf = dt;
        // update hook cooldown
        if (this.hookCooldown > 0) {
            this.hookCooldown -= tpf;
        }

        // regenerate
        this.energy += regenRate * tpf;
        if (this.energy > 100) this.energy = 100f;

        // update hook
        if (this.swingUnlocked) {
            this.hook.update(dt);
        }
        this.motion.update(dt);
        // Runs after motion.update so the hook follows this frame's position.
        this.hook.hookModel.i_3().a(getPlayerPosition());
    }

    /**
     * Returns the active grapple controller.
     */
    public final GrappleController getHook() {
        return this.hook;
    }

    /**
     * Returns the active player motion controller.
     */
    public final PlayerController getMotion() {
        return this.motion;
    }

    /**
     * Saves player transform, progression, camera and resource data to the named character file.
     * Returns false when the file could not be written.
     */
    public final boolean save(String filename) {
        try {
            BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(UserDirectory.getBaseDirectory()+"/"+filename+".chr"));
            try {
            ObjectOutputStream out = new ObjectOutputStream(fout);
            // position
            this.motion.getPosition().writeExternal(out);
            // The write order must match load field for field: position, b_4, hook, three camera
            // vectors, energy, two flags, crystal count.
            this.b_4().writeExternal(out);
            this.hook.writeExternal(out);
            // save camera projection
            GameContext.camera.d_3().writeExternal(out);
            GameContext.camera.c().writeExternal(out);
            GameContext.camera.b_4().writeExternal(out);
            // save energy etc
            out.writeFloat(this.energy);
            out.writeBoolean(this.swingUnlocked);
            out.writeBoolean(this.jumpBootsUnlocked);
            out.writeInt(this.crystalCount);
            // close write
            out.close();
            fout.close();
            } finally {
                // Also releases the file when a write throws partway.
                fout.close();
            }
        } catch (FileNotFoundException exception) { exception.printStackTrace(); return false;
        } catch (IOException exception) { exception.printStackTrace(); return false; }
        System.out.println("Character saved: "+ filename);
        return true;
    }

    /**
     * Loads player transform, progression, camera and resource data from the named character file.
     */
    public final void load(String filename) {
        try {
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(UserDirectory.getBaseDirectory()+"/"+filename+".chr"));
            try {
            ObjectInputStream input = new ObjectInputStream(fin);
            // restore location
            this.motion.reset();
            Vector3f position = new Vector3f();
            position.readExternal(input);
            this.motion.setPosition(position.c(0,3.5f,0));
            this.b_4().readExternal(input);
            // Clears all bolts in flight before reading the flag.
            this.hook.readExternal(input);
            // restore camera projection
            GameContext.camera.d_3().readExternal(input);
            GameContext.camera.c().readExternal(input);
            GameContext.camera.b_4().readExternal(input);
            // The camera is re-derived from the restored motion position rather than taken from
            // the file.
            GameContext.camera.a(this.motion.getPosition().b(0,3.5f,0));
            // restore energy etc
            this.energy = input.readFloat();
            this.swingUnlocked = input.readBoolean();
            // Called as soon as swingUnlocked is restored; needs hookModel loaded.
            this.updateHookVisuals();
            this.jumpBootsUnlocked = input.readBoolean();
            this.crystalCount = input.readInt();

            LevelInfo info = GameContext.getCurrentLevelInfo();
            if (info != null) {
                // Compares against the value just read from the file.
                if (info.crystalsNeeded <= GameContext.player.crystalCount) {
                    GameContext.currentLevel.exitReached = true;
                }
            }

            // close read
            input.close();
            fin.close();
            } finally {
                // Also releases the file when a read throws partway.
                fin.close();
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }

        System.out.println("Character loaded: "+ filename);
    }

    /**
     * Resets transient player state and restores unlock progress from level information.
     */
    public final void reset() {
        // default values
        this.crystalCount = 0;
        this.energy = 100f;
        // The defaults hold only when there is no current level info.
        this.swingUnlocked = true;
        this.jumpBootsUnlocked = true;
        LevelInfo info = GameContext.getCurrentLevelInfo();
        if (info != null) {
            this.jumpBootsUnlocked = info.jumpBootsUnlocked;
            this.swingUnlocked = info.swingUnlocked;
        }
        this.updateHookVisuals();
    }

    /**
     * Must be called after every change to swingUnlocked. Value 2 matches what loadModel sets at
     * start.
     */
    private void updateHookVisuals() {
        if (this.swingUnlocked) {
            this.hook.hookModel.d(3);
        } else {
            this.hook.hookModel.d(2);
        }
    }
}
