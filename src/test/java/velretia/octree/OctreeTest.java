/*
 * Tests Octree loading, saving, external serialization and per-frame update against the global
 * game state started once by the harness. Each test calls Octree.load, which replaces
 * GameContext.currentLevel, and then inspects that level or the shared camera, collision world and
 * stats. Tests that write files under the user directory delete them in finally blocks, so a
 * failed assertion leaves no level behind for the next run. The update test changes
 * GameContext.gameSpeed and restores it afterwards, because every later test shares it.
 */
package velretia.octree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import collision.CollisionInfo;
import collision.CollisionWorld;
import velretia.GameContext;
import velretia.GameHarness;

import app.misc.UserDirectory;

import com.jme.math.Vector3f;

class OctreeTest {

    @BeforeAll
    static void boot() {
        // Runs once for the whole class, before any test reads GameContext.camera, collisionWorld
        // or gameStats.
        GameHarness.startEmptyLevel();
    }

    /** load("empty") builds a solid lower half, empty upper half, the "Base" entry and the spawn. */
    @Test
    void blankLevelHasFloorAirAndSpawn() {
        Octree.load("empty", true);
        Octree level = GameContext.currentLevel;
        BranchOctreeNode root = assertInstanceOf(BranchOctreeNode.class, level.getRoot());
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                assertInstanceOf(SolidOctreeNode.class, root.getChild(x, 0, z));
                assertInstanceOf(EmptyNode.class, root.getChild(x, 1, z));
            }
        }
        // Base carries id -1, the same id TestLevel writes for its Base entry.
        assertEquals(-1, level.getAnimations().findOrCreate("Base").typeId);  // existed already
        assertEquals(new Vector3f(256, 283.5f, 256), GameContext.camera.a_4());

        CollisionInfo info = new CollisionInfo();
        // The result proves the point lies in child (0, 0, 1): x 100 is in the low x half, y 200
        // in the solid lower half, and z 400 in the high z half.
        GameContext.collisionWorld.query(info, new Vector3f(100, 200, 400), CollisionWorld.LAYER_PLAYER);
        assertEquals(root.getChild(0, 0, 1), info.box.getBody());
        GameContext.collisionWorld.query(info, new Vector3f(100, 300, 400), CollisionWorld.LAYER_PLAYER);
        // The same info object is reused, so this passes only if query clears box when the point
        // lies in empty space.
        assertNull(info.box);
    }

    /** save writes <name>.lvl/.ani to the user directory; loading them and saving again gives the same bytes. */
    @Test
    void savedLevelLoadsBackAsTheSameTree() throws Exception {
        File dir = new File(UserDirectory.getBaseDirectory());
        try {
            Octree.load("empty", true);
            Octree first = GameContext.currentLevel;
            // Writes octree_test_a.lvl and .ani into dir, which the byte comparison below reads
            // back.
            first.save("octree_test_a", true);

            Octree.load("octree_test_a", true);
            Octree loaded = GameContext.currentLevel;
            // Load must build a new Octree, not refill the previous one.
            assertNotSame(first, loaded);
            assertEquals("octree_test_a", loaded.levelName);
            assertInstanceOf(EmptyNode.class, ((BranchOctreeNode) loaded.getRoot()).getChild(1, 1, 0));
            loaded.save("octree_test_b", true);

            // Equal bytes from the second save show that load reads back every field save writes;
            // a dropped or reordered field would change the b files.
            for (String ext : new String[] {".lvl", ".ani"}) {
                assertArrayEquals(Files.readAllBytes(new File(dir, "octree_test_a" + ext).toPath()),
                        Files.readAllBytes(new File(dir, "octree_test_b" + ext).toPath()), ext);
            }
        } finally {
            // Both names are deleted even if a save failed, since TestLevel.delete ignores files
            // that do not exist.
            TestLevel.delete("octree_test_a");
            TestLevel.delete("octree_test_b");
        }
    }

    /** A failed save is not reported as saved; a node below zero and a curve without its block are written and read back. */
    @Test
    void saveFailsWithoutSuccessAndNodesAndCurvesReadBackAsWritten() throws Exception {
        Octree.load("empty", true);
        File blocked = new File(UserDirectory.getBaseDirectory(), "octree_test_c.lvl");
        try {
            // Opening the level path for writing then fails, and save must return false rather
            // than report success.
            blocked.mkdir();                    // a folder in the level file's place
            assertFalse(GameContext.currentLevel.save("octree_test_c", true));
        } finally {
            // Removes the empty folder so a later run can create the same name again.
            blocked.delete();
        }

        // The x of -40 checks that a negative coordinate survives the round trip.
        EmptyNode node = new EmptyNode(1, null, new Vector3f(-40, 0, 8), 16);
        Curve curve = new Curve(new ParamEntry("Door", 0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream stream = new ObjectOutputStream(bytes)) {
            node.writeExternal(stream);
            curve.writeExternal(stream);
        }
        // The node is filled only by readExternal, so the position compared below comes from the
        // stream.
        EmptyNode read = new EmptyNode(-1);
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read.readExternal(stream);
            // Reads in the order written; the curve part passes when it reads without throwing,
            // since nothing else is checked.
            new Curve(new ParamEntry()).readExternal(stream);
        }
        assertEquals(node.getPosition(), read.getPosition());
    }

    /** A level file that ends after its header gives the blank level, not one without a tree. */
    @Test
    void aTruncatedLevelFileGivesTheBlankLevel() throws Exception {
        String base = UserDirectory.getBaseDirectory() + "/octree_test_d";
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(new File(base + ".lvl").toPath()))) {
            // The same header TestLevel writes (id counter, name, size, "Demo"), with no node
            // records after it.
            out.writeInt(200);
            out.writeUTF("octree_test_d");
            out.writeInt(64);
            out.writeUTF("Demo");
        }
        try {
            Octree.load("octree_test_d", true);
            BranchOctreeNode root = assertInstanceOf(BranchOctreeNode.class, GameContext.currentLevel.getRoot());
            // A solid child (0, 0, 0) is what load("empty") builds, which shows the fallback to
            // the blank level.
            assertInstanceOf(SolidOctreeNode.class, root.getChild(0, 0, 0));
        } finally {
            TestLevel.delete("octree_test_d");
        }
    }

    /** update waits for the start gate, then advances play time and animations by the scaled time. */
    @Test
    void updateAdvancesPlayTimeAndAnimationsAfterTheStartGate() {
        Octree.load("empty", true);
        Octree level = GameContext.currentLevel;
        ParamEntry base = level.getAnimations().findOrCreate("Base");
        // Kept so the finally block can restore the shared speed for the other tests.
        float gameSpeed = GameContext.gameSpeed;
        // Reset because earlier tests may already have advanced the play time.
        GameContext.gameStats.levelStats.time = 0;
        try {
            GameContext.gameSpeed = 0.5f;
            level.update(0.6f);                  // timer 0.6: skipped
            assertEquals(0f, GameContext.gameStats.levelStats.time);
            assertEquals(0f, base.time);
            level.update(0.6f);                  // timer 1.2: runs at half speed
            // Only the delta of the call that passes the gate counts: 0.6 × gameSpeed 0.5 = 0.3,
            // not the accumulated 1.2 × 0.5.
            assertEquals(0.3f, GameContext.gameStats.levelStats.time, 1e-6f);
            // The Base animation advances by the same scaled 0.3 as the play time.
            assertEquals(0.3f, base.time, 1e-6f);
        } finally {
            GameContext.gameSpeed = gameSpeed;
        }
    }
}
