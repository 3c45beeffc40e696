/*
 * Drives the grapple hook through the input handler. After the player settles on the empty level,
 * a solid block is placed in its line of sight. A shoot press attaches the hook to the block's
 * near face and pulls the player along c_3. A release detaches the hook at once.
 */
package velretia.grapple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme.math.Vector3f;

import org.junit.jupiter.api.Test;

import velretia.GameContext;
import velretia.GameHarness;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;

class GrappleControllerTest {

    @Test
    void hookShotAtAWallAttachesPullsAndReleases() {
        GameHarness.startEmptyLevel();
        GameHarness.frames(60);
        Player player = GameContext.player;
        GrappleController hook = player.getHook();
        Vector3f position = player.getMotion().getPosition();
        assertTrue(player.isSwingUnlocked());

        // A 32-unit block centred at (256, 270, 150) in the line of sight: near face at z 166.
        SolidOctreeNode wall = new SolidOctreeNode(Octree.nextId(), null, new Vector3f(272, 286, 166), 32);
        // The corner passed to the constructor is the stated centre plus 16, half the size, on
        // each axis: 256+16, 270+16 and 150+16.
        wall.addFill(100);  // open for the hook
        float startZ = position.c_3;

        GameContext.inputHandler.a(0, true, 0, 0);  // mouse button 1 = SHOOT
        GameHarness.frames(20);
        assertTrue(hook.isActive());
        Vector3f anchor = hook.getAttachPoint();
        assertNotNull(anchor);
        // The anchor must lie within half a unit of the near face at 166.
        assertEquals(166f, anchor.c_3, 0.5f);
        GameHarness.frames(10);
        assertTrue(position.c_3 < startZ - 10f, "z " + position.c_3);  // pulled towards the anchor

        GameContext.inputHandler.a(0, false, 0, 0);  // release
        // The release acts inside the input call itself, because no frame runs between it and
        // these checks.
        assertFalse(hook.isActive());
        assertNull(hook.getAttachPoint());
    }
}
