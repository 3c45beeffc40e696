/*
 * Queues level loads, checkpoint saves and checkpoint restores by name, and carries out at most
 * one of them per applyPending call, checking load, then save, then restore. The request methods
 * only store a trimmed name and a flag in static fields. applyPending acts on the first non-empty
 * name, clears it and returns, so a save and a restore requested together run on two successive
 * calls. currentSave remembers the last named checkpoint so that saveExists and reloadSave can
 * reuse it, with files under UserDirectory's base directory.
 */
package velretia;

import velretia.grapple.Player;
import velretia.octree.Octree;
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

public final class SaveManager {
    /**
     * An empty string, never null, means nothing pending or remembered; applyPending calls
     * length() on these names, and the request methods call trim() before they assign.
     */
    private static String currentSave;
    private static String pendingLoad;
    private static boolean resetPlayerOnLoad;
    private static String pendingSave;
    private static String pendingRestore;
    private static boolean restoreStats;
    private static boolean unusedFlag;

    static {
        pendingSave = "";
        pendingRestore = "";
        restoreStats = true;
        unusedFlag = false;
        currentSave = "";
        pendingLoad = "";
        resetPlayerOnLoad = false;
    }

    /**
     * Forgets the remembered checkpoint, so saveExists returns false and reloadSave does nothing
     * until a named save or restore sets it again.
     */
    public static void resetSaveName() {
        currentSave = "";
    }

    public static boolean saveExists() {
        // Returns false for an empty name or while the current level's paused flag is set; if
        // <base>/<name>.lvl is missing, it prints a message and clears currentSave, so later calls
        // fail at once.
        if (currentSave.length() <= 0) {
            return false;
        }
        if (GameContext.currentLevel != null && GameContext.currentLevel.paused) {
            return false;
        }
        File file;
        if (!(file = new File(new StringBuilder(String.valueOf(UserDirectory.getBaseDirectory())).append("/").append(currentSave).append(".lvl").toString())).exists()) {
            System.out.println(new StringBuilder("Savegame does not exist! ").append(currentSave).append(".lvl").toString());
            currentSave = "";
            return false;
        }
        return true;
    }

    /**
     * Carries out the load, save or restore that was requested since the last call.
     */
    public static void applyPending() {
        if (pendingLoad.length() > 0) {
            // previousLevel is captured before Octree.load runs; when no level was current or its
            // name is empty, the level stats are only reset and not added to the totals.
            String previousLevel;
            if (GameContext.currentLevel != null) {
                previousLevel = GameContext.currentLevel.levelName;
            } else {
                previousLevel = "";
            }
            Octree.load(pendingLoad, false);
            if (previousLevel.length() > 0) {
                // Fold the finished level's stats into the running totals
                StatsPair stats = GameContext.gameStats;
                // Time, deaths, hookShots and damage are summed into the totals, while distance
                // keeps the larger value. For example, a level distance of 40 against a total of
                // 55 leaves 55.
                stats.totalStats.time += stats.levelStats.time;
                stats.totalStats.deaths += stats.levelStats.deaths;
                stats.totalStats.hookShots += stats.levelStats.hookShots;
                stats.totalStats.damage += stats.levelStats.damage;
                if (stats.levelStats.distance > stats.totalStats.distance) {
                    stats.totalStats.distance = stats.levelStats.distance;
                }
                stats.levelStats.reset();
            } else {
                GameContext.gameStats.levelStats.reset();
            }
            // The flag comes from the most recent requestLoad call.
            if (resetPlayerOnLoad) {
                GameContext.player.reset();
            }
            pendingLoad = "";
            return;
        }
        if (pendingSave.length() > 0) {
            // The name "restore" is saved like any other but does not become currentSave, so
            // reloadSave keeps pointing at the last named checkpoint.
            if (!pendingSave.equals("restore")) {
                currentSave = pendingSave;
            }
            // player.save is the first operand of the condition, so it runs even when the level
            // save failed.
            boolean levelSaved = GameContext.currentLevel.save(pendingSave, true);
            // A checkpoint whose level or character file was not written cannot be restored.
            if (!GameContext.player.save(pendingSave) || !levelSaved) {
                currentSave = "";
            }
            StatsPair stats = GameContext.gameStats;
            String name = pendingSave;
            try {
                // The file <base>/<name>.stats holds the level stats, then the totals.
                // The restore branch reads them back in this same order. Write errors are only
                // printed, and SaveData.saveStats still runs.
                BufferedOutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(UserDirectory.getBaseDirectory())).append("/").append(name).append(".stats").toString()));
                ObjectOutputStream objectStream = new ObjectOutputStream(bufferedStream);
                stats.levelStats.writeExternal(objectStream);
                stats.totalStats.writeExternal(objectStream);
                objectStream.close();
                bufferedStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SaveData.saveStats();
            pendingSave = "";
            return;
        }
        if (pendingRestore.length() > 0) {
            // As with saving, restoring from "restore" leaves currentSave unchanged.
            if (!pendingRestore.equals("restore")) {
                currentSave = pendingRestore;
            }
            // The collision boxes are dropped before the level and player are reloaded.
            GameContext.collisionWorld.clear();
            Octree.load(pendingRestore, true);
            GameContext.player.load(pendingRestore);
            // hookModel.i_3().a receives Player.getPlayerPosition() only after player.load has
            // run.
            GameContext.player.getHook().hookModel.i_3().a(Player.getPlayerPosition());
            // Every restore adds one to SaveData.checkpointsLoaded.
            SaveData.checkpointsLoaded += 1;
            if (restoreStats) {
                StatsPair stats = GameContext.gameStats;
                String name = pendingRestore;
                try {
                    // A missing .stats file is skipped, leaving the current stats as they were;
                    // open or read errors are only printed.
                    boolean exists = new File(new StringBuilder(String.valueOf(UserDirectory.getBaseDirectory())).append("/").append(name).append(".stats").toString()).exists();
                    if (exists) {
                        BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(new StringBuilder(String.valueOf(UserDirectory.getBaseDirectory())).append("/").append(name).append(".stats").toString()));
                        try {
                        ObjectInputStream objectStream = new ObjectInputStream(bufferedStream);
                        stats.levelStats.readExternal(objectStream);
                        stats.totalStats.readExternal(objectStream);
                        objectStream.close();
                        bufferedStream.close();
                        } finally {
                            // Also releases the file when a read throws partway.
                            bufferedStream.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pendingRestore = "";
        }
    }

    /**
     * Does nothing when no checkpoint is remembered; saveExists may already have cleared
     * currentSave if its .lvl file was missing.
     */
    public static void reloadSave(boolean readStats) {
        if (currentSave.equals("")) {
            return;
        }
        requestRestore(currentSave, readStats);
    }

    public static void requestSave(String name) {
        // name must not be null, or trim throws; a name that is blank after trimming leaves
        // nothing pending.
        pendingSave = name.trim();
    }

    public static void requestRestore(String name, boolean readStats) {
        // A later request replaces an earlier one of the same kind, along with its flag, if
        // applyPending has not run in between.
        pendingRestore = name.trim();
        restoreStats = readStats;
    }

    public static void requestLoad(String name, boolean resetPlayer) {
        pendingLoad = name.trim();
        resetPlayerOnLoad = resetPlayer;
    }
}
