/*
 * Exercises the sweep, separation and overlap queries of CollisionWorld on the blank level that
 * GameHarness boots and Octree.load reloads. It also checks that query and sweep leave the
 * caller's vectors alone, that a zero-length sweep hits nothing, and that a box moved after it was
 * added is still fully removed from the grid.
 */
package collision;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.jme.math.Vector3f;
import velretia.GameContext;
import velretia.GameHarness;
import velretia.octree.BranchOctreeNode;
import velretia.octree.Octree;

/** Queries against the blank level: solid cells 0..256 high, air above. */
class CollisionWorldTest {

    @Test
    void sweepHitsTheFloorAndAnOverlapIsPushedOutUpwards() {
        GameHarness.startEmptyLevel();
        Octree.load("empty", true);
        CollisionWorld world = GameContext.collisionWorld;
        // The sweep below must return this node, the root's child at cell (0, 0, 0), as the body
        // of the box it hits.
        Object floor = ((BranchOctreeNode) GameContext.currentLevel.getRoot()).getChild(0, 0, 0);

        CollisionInfo info = new CollisionInfo();
        world.sweep(info, new Vector3f(100.5f, 300.5f, 100.5f), new Vector3f(100.5f, 200.5f, 100.5f), CollisionWorld.LAYER_PLAYER);
        assertSame(floor, info.box.getBody());
        assertEquals(new Vector3f(100.5f, 256f, 100.5f), info.point);      // hit point
        // The ray falls 100, from y 300.5 to 200.5, and meets the floor top at 256 after 44.5, so
        // the fraction is 44.5 / 100 = 0.445.
        assertEquals(0.445f, info.fraction, 1e-5f);                        // fraction of the ray
        assertSame(Box2.NORMAL_UP, info.faceNormal);                       // face normal

        Box2 body = new Box2(new Vector3f(), new Vector3f(1, 2, 1), false);
        Vector3f feet = new Vector3f(100.5f, 256.5f, 100.5f);              // 0.5 inside the floor
        float[] push = new float[6];
        world.computeSeparations(feet, body, CollisionWorld.LAYER_PLAYER, push);
        // Only index 1 holds a push, the 0.5 the feet are sunk in; the other five entries are -1.
        assertArrayEquals(new float[] {-1, 0.5f, -1, -1, -1, -1}, push, 1e-5f);

        ArrayList hits = new ArrayList();
        // A different layer from the sweep's still reports the floor box.
        world.collectOverlaps(feet, body, CollisionWorld.LAYER_MISC, hits);
        assertEquals(1, hits.size());
        assertSame(floor, ((Box2) hits.get(0)).getBody());
    }

    @Test
    void aQueryAndAZeroLengthSweepLeaveTheCallersPointsAsTheyAre() {
        GameHarness.startEmptyLevel();
        Octree.load("empty", true);
        CollisionWorld world = GameContext.collisionWorld;
        Vector3f point = new Vector3f(100.5f, 300.5f, 100.5f);

        CollisionInfo info = new CollisionInfo();
        // Query first, then a sweep with its own vectors; if info kept the queried point, the
        // sweep's results would overwrite it.
        world.query(info, point, CollisionWorld.LAYER_PLAYER);
        world.sweep(info, new Vector3f(100.5f, 300.5f, 100.5f), new Vector3f(100.5f, 200.5f, 100.5f), CollisionWorld.LAYER_PLAYER);
        assertEquals(new Vector3f(100.5f, 300.5f, 100.5f), point);      // the info took no hold of it

        world.sweep(info, point, point, CollisionWorld.LAYER_PLAYER);   // standing still
        assertNull(info.box);
        assertEquals(point, info.point);                                // ends where it starts
    }

    @Test
    void aBoxMovedAcrossTheCellBorderIsRemovedFromTheGrid() {
        // A bare CollisionWorld with no level, holding only this box.
        CollisionWorld world = new CollisionWorld();
        Box2 wall = world.addObject(new Vector3f(250.5f, 100.5f, 100.5f), new Vector3f(20, 20, 20));
        wall.setGroup(CollisionWorld.LAYER_TERRAIN);
        wall.setCenter(new Vector3f(262.5f, 100.5f, 100.5f));           // slides over x 256, as a squeezer wall does
        world.removeObject(wall);

        CollisionInfo info = new CollisionInfo();
        // The ray goes straight down at x 255.5 through the box's y range, on the side of x 256
        // where the box started; a null box shows no grid cell still holds it.
        world.sweepGrid(info, new Vector3f(255.5f, 150.5f, 100.5f), new Vector3f(0, -1, 0), 100, CollisionWorld.LAYER_PLAYER);
        assertNull(info.box);
    }
}
