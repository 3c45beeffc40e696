/*
 * Kills the player by draining energy and follows the respawn. A checkpoint is saved and the
 * player is moved away. Once energy reaches zero, a GameController fade runs until the player is
 * alive again with 100 energy, back at the checkpoint's a_6 and c_3.
 */
package velretia.grapple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme.math.Vector3f;

import org.junit.jupiter.api.Test;

import velretia.GameContext;
import velretia.GameController;
import velretia.GameHarness;
import velretia.SaveManager;

class PlayerTest {

    @Test
    void energyAtZeroKillsThePlayerWhoRespawnsAtTheCheckpoint() {
        GameHarness.startEmptyLevel();
        GameHarness.frames(60);
        Player player = GameContext.player;
        Vector3f checkpoint = new Vector3f(player.getMotion().getPosition());
        SaveManager.requestSave("last_checkpoint");
        GameHarness.frames(1);
        player.teleport(new Vector3f(400, 300, 100));
        // Sixty frames after the teleport let the player settle before the death count is sampled.
        GameHarness.frames(60);
        int deaths = GameContext.gameStats.levelStats.deaths;

        player.applyEnergyDelta(-1000f);
        assertFalse(player.isAlive());
        // A delta far larger than the energy leaves the energy at zero, not below it.
        assertEquals(0, player.getEnergy());

        GameHarness.frames(2);
        assertTrue(GameController.getInstance().isActive());  // fading out to the checkpoint
        assertEquals(deaths + 1, GameContext.gameStats.levelStats.deaths);
        // The fade is polled one frame at a time with a cap of 400 frames. A fade that never ends
        // then fails the next assertion instead of hanging the test.
        for (int i = 0; i < 400 && GameController.getInstance().isActive(); i++) {
            GameHarness.frames(1);
        }
        assertFalse(GameController.getInstance().isActive());
        assertTrue(player.isAlive());
        assertEquals(100, player.getEnergy());
        Vector3f position = player.getMotion().getPosition();
        assertEquals(checkpoint.a_6, position.a_6, 0.01f);
        assertEquals(checkpoint.c_3, position.c_3, 0.01f);
    }
}
