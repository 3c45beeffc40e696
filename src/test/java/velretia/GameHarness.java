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
    public static final float TPF = 1f / 60f;

    private static Path userDir;
    private static GameScreen screen;
    private static Object[] globals;

    private GameHarness() {
    }

    /** Points UserDirectory at a temp folder (deleted at exit) and returns it. */
    public static synchronized Path userDir() {
        try {
            if (userDir == null) {
                userDir = Files.createTempDirectory("velretia-user");
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(userDir)));
            }
            Field f = UserDirectory.class.getDeclaredField("baseDir");
            f.setAccessible(true);
            f.set(null, userDir.toFile());
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return userDir;
    }

    /** The file a class resolved once from the user directory (SaveData.statsPath, GameOptions.optionsPath). */
    public static File resolvedFile(Class<?> owner, String field) throws ReflectiveOperationException {
        userDir();
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        File file = new File((String) f.get(null));
        if (file.getPath().startsWith(System.getProperty("user.home") + File.separator + ".")) {
            throw new IllegalStateException(owner.getSimpleName() + " was initialised with the real home: " + file);
        }
        File created = null;
        for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile()) {
            created = dir;
        }
        if (created != null) {
            file.getParentFile().mkdirs();  // the temp home of a test that ran earlier and removed it
            final Path made = created.toPath();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(made)));
        }
        return file;
    }

    /** Boots the game once (again if another test replaced the game's globals), then loads the blank level and plays 70 frames. */
    public static GameScreen startEmptyLevel() {
        userDir();
        if (screen == null || !booted()) {
            PropertiesIO.a_6 = true;
            GameContext.settingsIO = new PropertiesIO(userDir.resolve("properties.cfg").toString());
            GameContext.settingsIO.a("TUSER", Crypto.encrypt("Optional"));
            GameContext.settingsIO.a("TPW", Crypto.encrypt(""));
            // A fresh start: no collision boxes, fade or queued load left by other tests.
            GameContext.messageQueue = new CollisionWorld();
            GameContext.currentLevel = null;
            setStatic(GameController.class, "instance", null);
            for (String pending : new String[] {"pendingLoad", "pendingSave", "pendingRestore"}) {
                setStatic(SaveManager.class, pending, "");
            }
            DisplaySystem.a("headless");
            GameContext.timer = Timer.a();
            screen = new GameScreen("ingame");
            screen.a(true);
            frames(6);
            globals = globals();
        }
        Octree.load("empty", true);
        GameContext.missionState.clearPanel();
        GameSession.restartRequested = false;
        GameOptions.restartAfterDeath = false;
        SaveManager.resetSaveName();
        GameContext.player.reset();
        frames(70);
        return screen;
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] globals() {
        return new Object[] {GameContext.sceneRoot, GameContext.player, GameContext.missionState, GameContext.camera,
                GameContext.inputHandler, GameContext.progress, GameContext.cursor};
    }

    private static boolean booted() {
        Object[] now = globals();
        for (int i = 0; i < now.length; i++) {
            if (now[i] != globals[i]) return false;
        }
        return true;
    }

    /** Runs n frames of the engine loop: update, then render. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            screen.a(TPF);
            screen.b(TPF);
        }
    }

    private static void delete(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
