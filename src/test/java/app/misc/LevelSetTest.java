/*
 * Checks that LevelSet.saveProgress writes levels_normal.sav into the user directory from the
 * shared GameContext state, and that a new LevelSet reads it back as level 1's best records. With
 * no file only level 1 is open; after one saved finish level 2 opens, level 3 stays locked and
 * level2 becomes next to play.
 */
package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import velretia.GameContext;
import velretia.GameHarness;
import velretia.LevelInfo;
import velretia.octree.Octree;

class LevelSetTest {

    /** Level 1 finished with every checkpoint and these stats, saved as the level end does, then read back. */
    @Test
    void savedRecordsAreReadBackAndUnlockTheNextLevel() {
        GameHarness.startEmptyLevel();
        File saved = new File(UserDirectory.getBaseDirectory(), "levels_normal.sav");
        // Removed first so records from an earlier run cannot already unlock level 2.
        saved.delete();
        try {
            assertTrue(new LevelSet("normal").isLevelLocked(2));
            assertEquals("level1", new LevelSet("normal").getNextLevelToPlay());

            // levelName is set through a fresh Octree; level1 is the name whose records the checks
            // below expect to find as level 1.
            new Octree().levelName = "level1";
            GameContext.player.crystalCount = 5;
            GameContext.gameStats.levelStats.time = 40.5f;
            GameContext.gameStats.levelStats.damage = 12.7f;
            GameContext.gameStats.levelStats.hookShots = 3;
            GameContext.gameStats.levelStats.deaths = 1;
            new LevelSet("normal").saveProgress();
            assertTrue(saved.isFile());

            LevelSet reloaded = new LevelSet("normal");
            LevelInfo level1 = reloaded.getLevel(1);
            assertEquals(40.5f, level1.bestTime);
            // Damage 12.7 comes back as 12, so the fraction is dropped rather than rounded to 13.
            assertEquals(12, level1.bestDamage);
            assertEquals(3, level1.bestHookShots);
            assertEquals(1, level1.bestDeaths);
            assertEquals(5, level1.mostCrystals);
            assertFalse(reloaded.isLevelLocked(2));
            assertTrue(reloaded.isLevelLocked(3));
            assertEquals("level2", reloaded.getNextLevelToPlay());
        } finally {
            saved.delete();
            GameContext.player.crystalCount = 0;
            GameContext.gameStats.levelStats.reset();
        }
    }
}
