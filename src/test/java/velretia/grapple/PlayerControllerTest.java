/*
 * Checks basic player motion on the blank level. The player falls until grounded, then jumps,
 * rises and lands again. Finally it walks along the camera direction until a placed block stops
 * it. All checks read the live vector returned by getPosition, so each one sees the state after
 * the frames just run.
 */
package velretia.grapple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme.math.Vector3f;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import velretia.GameContext;
import velretia.GameHarness;
import velretia.PlayerInputHandler;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;

class PlayerControllerTest {

    @AfterEach
    void stopRunning() {
        // autoRun is static, so it is turned off after every test; otherwise later tests would
        // keep walking.
        PlayerInputHandler.autoRun = false;
    }

    /** Blank level: floor top at y 256, spawn above it; the camera looks along -z. */
    @Test
    void playerFallsToTheFloorJumpsAndStopsAtAWall() {
        GameHarness.startEmptyLevel();
        PlayerController motion = GameContext.player.getMotion();
        Vector3f position = motion.getPosition();

        GameHarness.frames(60);
        assertTrue(motion.isOnGround());
        assertEquals(262f, position.b_5, 0.01f);  // floor 256 + half the 12-unit body

        GameContext.inputHandler.a(2, true, 0, 0);  // mouse button 3 = JUMP
        GameHarness.frames(15);
        assertFalse(motion.isOnGround());
        // Fifteen frames after the press, the body must be off the ground and more than 8 above
        // its resting 262.
        assertTrue(position.b_5 > 270f, "height " + position.b_5);
        GameHarness.frames(90);
        assertTrue(motion.isOnGround());
        assertEquals(262f, position.b_5, 0.25f);  // the ground rays reach 0.25 below the body

        // A 16-unit block centred at (256, 262, 230): its near face is at z 238.
        new SolidOctreeNode(Octree.nextId(), null, new Vector3f(264, 270, 238), 16);
        // The corner passed is the stated centre plus 8, half of 16, on each axis. The face
        // towards the player is therefore at 230+8 = 238.
        PlayerInputHandler.autoRun = true;  // mouse FORWARD: walk along the camera direction
        GameHarness.frames(90);
        assertEquals(238f + 2.5f, position.c_3, 0.05f);  // body half-width 2.5 against the face
        GameHarness.frames(30);
        // Thirty more frames of walking leave c_3 unchanged, so the block holds the player in
        // place. a_6 stays on the spawn line at 256.
        assertEquals(238f + 2.5f, position.c_3, 0.05f);
        assertEquals(256f, position.a_6, 0.01f);
    }
}
