package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velretia.GameContext;
import velretia.LevelInfo;
import velretia.grapple.Player;
import velretia.octree.Octree;

class LevelSetTest {
    @TempDir
    Path userDir;
    private Object savedBaseDir;

    /** UserDirectory caches its directory; point it at the temp dir and restore it afterwards. */
    @BeforeEach
    void useTempUserDirectory() throws Exception {
        savedBaseDir = baseDirField().get(null);
        baseDirField().set(null, userDir.toFile());
        GameContext.showHud = true;
        DisplaySystem.a("LWJGL");
        GameContext.sceneRoot = new Node("scene");
        GameContext.player = new Player(new Vector3f());
        new Octree().levelName = "level1";
    }

    @AfterEach
    void restore() throws Exception {
        baseDirField().set(null, savedBaseDir);
        GameContext.currentLevel = null;
        GameContext.player = null;
        GameContext.sceneRoot = null;
        GameContext.gameStats.primaryStats.reset();
    }

    private static Field baseDirField() throws Exception {
        Field f = UserDirectory.class.getDeclaredField("baseDir");
        f.setAccessible(true);
        return f;
    }

    /** Finishes level 1 with every checkpoint and these stats, then saves as the level end does. */
    private static void finishLevel1() {
        GameContext.player.checkpointIndex = 5;
        GameContext.gameStats.primaryStats.time = 40.5f;
        GameContext.gameStats.primaryStats.maxHeight = 12.7f;
        GameContext.gameStats.primaryStats.jumps = 3;
        GameContext.gameStats.primaryStats.deaths = 1;
        new LevelSet("normal").saveProgress();
    }

    @Test
    void savedRecordsAreReadBackAndUnlockLevel2() {
        assertTrue(new LevelSet("normal").isLevelLocked(2));
        finishLevel1();
        assertTrue(new File(userDir.toFile(), "levels_normal.sav").isFile());

        LevelSet reloaded = new LevelSet("normal");
        LevelInfo level1 = reloaded.getLevel(1);
        assertEquals(40.5f, level1.timeRemaining);
        assertEquals(12, level1.hazardCount);
        assertEquals(3, level1.remainingItems);
        assertEquals(1, level1.goalCount);
        assertEquals(5, level1.bonusCount);
        assertFalse(reloaded.isLevelLocked(2));
        assertTrue(reloaded.isLevelLocked(3));
    }

    @Test
    void nextLevelToPlayFollowsProgress() {
        assertEquals("level1", new LevelSet("normal").getNextLevelToPlay());
        finishLevel1();
        assertEquals("level2", new LevelSet("normal").getNextLevelToPlay());
    }
}
