/*
 * Keeps one shared game for all tests in the JVM. userDir() points UserDirectory at a temp folder,
 * and newGame() resets the static GameContext and builds a GameScreen. startEmptyLevel() boots
 * that screen once, then on every call clears leftover state and loads the blank level; frames()
 * advances the screen. The static screen and booted flag tie these together: newGame() clears
 * booted, so the next startEmptyLevel() runs the loading frames on the new screen.
 */
package velretia;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jme.util.Timer;

import app.misc.Crypto;
import app.misc.UserDirectory;
import collision.CollisionWorld;
import velretia.octree.Octree;

/**
 * Starts the game headless as VelreTiaGame.d() and e() do (one GameScreen, its six loading frames), with
 * the user directory in a temp folder, sound off and no Twitter account, then plays frames.
 */
public final class GameHarness {
    /**
     * Each frame advances 1/60 s, so 60 frames are one second of game time.
     */
    private static final float TPF = 1f / 60f;

    private static Path userDir;
    private static GameScreen screen;
    private static boolean booted;

    private GameHarness() {
    }

    /** Points UserDirectory at a temp folder (deleted at exit) and returns it. */
    public static synchronized Path userDir() {
        try {
            // The folder and its shutdown hook are created only on the first call; later calls
            // reuse them.
            if (userDir == null) {
                userDir = Files.createTempDirectory("velretia-user");
                Runtime.getRuntime().addShutdownHook(new Thread(GameHarness::deleteUserDir));
            }
            // baseDir is set again on every call, so the folder is in force even if something
            // changed it in the meantime.
            setStatic(UserDirectory.class, "baseDir", userDir.toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return userDir;
    }

    /** The file a class resolved once from the user directory (SaveData.statsPath, GameOptions.optionsPath). */
    public static File resolvedFile(Class<?> owner, String field) throws ReflectiveOperationException {
        // Called before Field.get, which initialises the owner if it is not yet initialised, so a
        // first initialisation resolves against the temp folder.
        Path dir = userDir();
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        File file = new File((String) f.get(null));
        // A class that was initialised earlier keeps a path outside the folder; failing here stops
        // the test from writing real user files.
        if (!file.toPath().startsWith(dir)) {
            throw new IllegalStateException(owner.getSimpleName() + " was initialised outside the test folder: " + file);
        }
        return file;
    }

    /** A new game as VelreTiaGame.d() and e() build it: its GameScreen shows the loading screen and has run no frame yet. */
    public static GameScreen newGame() {
        userDir();
        PropertiesIO.a_6 = true;
        GameContext.settingsIO = new PropertiesIO(userDir.resolve("properties.cfg").toString());
        GameContext.settingsIO.a("TUSER", Crypto.encrypt("Optional"));
        GameContext.settingsIO.a("TPW", Crypto.encrypt(""));
        GameContext.collisionWorld = new CollisionWorld();  // no collision boxes left by other tests
        GameContext.currentLevel = null;
        DisplaySystem.a("headless");
        GameContext.timer = Timer.a();
        // The new screen has run no frames, so the next startEmptyLevel() must boot it.
        booted = false;
        return screen = new GameScreen("ingame");
    }

    /** Boots the game once (again after newGame()), then loads the blank level and plays 70 frames. */
    public static GameScreen startEmptyLevel() {
        if (!booted) {
            newGame().a(true);
            frames(6);
            booted = true;
        }
        // No fade, queued load or save left by other tests.
        setStatic(GameController.class, "instance", null);
        // Set to empty strings, not null.
        for (String pending : new String[] {"pendingLoad", "pendingSave", "pendingRestore"}) {
            setStatic(SaveManager.class, pending, "");
        }
        Octree.load("empty", true);
        GameContext.selectionNode.clearPanel();
        GameSession.paused = false;
        GameOptions.restartAfterDeath = false;
        SaveManager.resetSaveName();
        GameContext.player.reset();
        // 70 frames come to about 1.17 s of game time.
        frames(70);
        return screen;
    }

    /**
     * Sets a static field by reflection whatever its access, and turns reflection failures into
     * unchecked exceptions so that callers need no throws clause.
     */
    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs n frames of the engine loop: update, then render. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            screen.a(TPF);
            screen.b(TPF);
        }
    }

    private static void deleteUserDir() {
        try (Stream<Path> files = Files.walk(userDir)) {
            // Reverse order puts each path after its contents, so files are deleted before the
            // directories that hold them; a failed delete is ignored.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
