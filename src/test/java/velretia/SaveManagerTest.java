/*
 * Tests the checkpoint save round trip. SaveManager.requestSave queues a save, and the next frame
 * writes four last_checkpoint files into the user directory. reloadSave(false) then puts the
 * player back from those files on the following frame. A second test makes the write fail by
 * putting a directory where a file should be, and checks that saveExists then reports no save.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.jme.math.Vector3f;

import org.junit.jupiter.api.Test;

class SaveManagerTest {

    /** CheckpointNode saves with requestSave("last_checkpoint"); F9 and the menu reload with reloadSave(false). */
    @Test
    void checkpointSaveAndReloadPutThePlayerBack() throws Exception {
        Path dir = GameHarness.userDir();
        GameHarness.startEmptyLevel();
        GameHarness.frames(60);
        // A copy is taken because the live position vector is read again at the end, after more
        // frames have run.
        Vector3f saved = new Vector3f(GameContext.player.getMotion().getPosition());
        GameContext.player.applyEnergyDelta(-30f);
        int energy = GameContext.player.getEnergy();

        SaveManager.requestSave("last_checkpoint");
        // One frame is run before the files are checked, so the queued save has taken place.
        GameHarness.frames(1);
        for (String ext : new String[] {".lvl", ".ani", ".chr", ".stats"}) {
            assertTrue(Files.exists(dir.resolve("last_checkpoint" + ext)), ext);
        }
        assertTrue(SaveManager.saveExists());

        GameContext.player.teleport(new Vector3f(100, 300, 400));
        GameContext.player.applyEnergyDelta(50f);
        // The reload counts as one more loaded checkpoint, so this counter must rise by exactly
        // one.
        int deaths = SaveData.checkpointsLoaded;

        SaveManager.reloadSave(false);
        GameHarness.frames(1);
        Vector3f back = GameContext.player.getMotion().getPosition();
        assertEquals(saved.a_6, back.a_6, 0.01f);
        assertEquals(saved.b_5 + 3.5f, back.b_5, 0.01f);  // put back 3.5 higher, as teleport does
        assertEquals(saved.c_3, back.c_3, 0.01f);
        // The allowed difference of 1 covers the energy being a whole number.
        assertEquals(energy, GameContext.player.getEnergy(), 1);
        assertEquals(deaths + 1, SaveData.checkpointsLoaded);
        GameHarness.frames(100);
        // back is the live position, so after 100 frames the player has dropped the 3.5 again, to
        // within 0.25 of the saved height.
        assertEquals(saved.b_5, back.b_5, 0.25f);  // and lands where it was saved
    }

    /** A checkpoint whose level or character file cannot be written is not offered for reload. */
    @Test
    void checkpointWhoseFileFailsIsNoSave() throws Exception {
        Path dir = GameHarness.userDir();
        GameHarness.startEmptyLevel();
        for (String file : new String[] {"last_checkpoint.lvl", "last_checkpoint.chr"}) {
            Path blocked = dir.resolve(file);
            // Any file left from an earlier save is removed first, so it cannot make saveExists
            // true.
            Files.deleteIfExists(blocked);
            Files.createDirectory(blocked);  // the file cannot be opened for writing
            try {
                SaveManager.requestSave("last_checkpoint");
                GameHarness.frames(1);
                assertFalse(SaveManager.saveExists(), file);
            } finally {
                // Removing the empty directory restores the user directory for the next file and
                // for later tests.
                Files.delete(blocked);
            }
        }
    }
}
