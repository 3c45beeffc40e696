/*
 * Tests each node's effect on a level built for the purpose. A test teleports the player to a
 * child of the root and adds the player as that node's target. TestLevel writes the level once
 * before all tests and deletes it after them. Before each test the level is loaded again and the
 * player reset, so changes a test makes to nodes, energy or unlocks do not carry over. Nodes are
 * addressed by their (x, y, z) index under the root branch.
 */
package velretia.octree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.misc.UserDirectory;
import collision.CollisionInfo;
import collision.CollisionWorld;
import com.jme.math.Vector3f;
import velretia.GameContext;
import velretia.GameHarness;
import velretia.LevelInfo;
import velretia.SaveData;
import velretia.SaveManager;
import velretia.menu.MainMenu;

/** Each node's effect when the player touches it, on the level written by TestLevel. */
class LevelNodesTest {
    /**
     * The same name is used by TestLevel to write and delete the file and by Octree.load to read
     * it.
     */
    private static final String NAME = "octree_test_level";
    private Octree level;
    private BranchOctreeNode root;

    @BeforeAll
    static void writeLevel() throws Exception {
        GameHarness.startEmptyLevel();
        TestLevel.write(NAME);
    }

    @AfterAll
    static void deleteLevel() {
        TestLevel.delete(NAME);
    }

    @BeforeEach
    void load() {
        // Loading again before every test restores nodes that an earlier test changed, such as a
        // hidden crystal or a moved block.
        Octree.load(NAME, true);
        level = GameContext.currentLevel;
        root = (BranchOctreeNode) level.getRoot();
        // The reset gives every test full energy, which the trap test's 100 relies on.
        GameContext.player.reset();
    }

    private TargetingNode touch(int x, int y, int z) {
        TargetingNode node = (TargetingNode) root.getChild(x, y, z);
        // The player is moved to the node before being added as its target, so the node acts with
        // the player standing on it.
        GameContext.player.teleport(node.getPosition());
        node.addTarget(GameContext.player);
        return node;
    }

    @Test
    void crystalsUnlockHookAndBootsAndTheLastScoreCrystalUnlocksTheExit() {
        LevelInfo info = new LevelInfo();
        info.crystalsNeeded = 2;
        // An info that asks for 2 crystals makes the second score crystal the one that unlocks the
        // exit.
        level.levelInfo = info;
        GameContext.player.reset();             // locked/completed false: hook and boots still to find
        BranchOctreeNode crystals = (BranchOctreeNode) root.getChild(1, 1, 1);
        assertFalse(crystals.isOfType(NodeType.NODE_OCTREE_UPGRADE));  // four crystals, four empty slots
        int scored = SaveData.crystalsCollected;

        ((TargetingNode) crystals.getChild(0, 0, 0)).addTarget(GameContext.player);
        // The first crystal in the cell unlocks the hook and the second unlocks the boots.
        assertTrue(GameContext.player.isSwingUnlocked());
        ((TargetingNode) crystals.getChild(1, 0, 0)).addTarget(GameContext.player);
        assertTrue(GameContext.player.hasJumpBoots());

        ((TargetingNode) crystals.getChild(0, 1, 0)).addTarget(GameContext.player);
        // After one of the two needed crystals, the exit is still locked.
        assertFalse(level.exitReached);
        ((TargetingNode) crystals.getChild(1, 1, 0)).addTarget(GameContext.player);
        assertTrue(level.exitReached);
        assertEquals(2, GameContext.player.crystalCount);
        // SaveData.crystalsCollected is a running total, so it is compared with its value from
        // before the test.
        assertEquals(scored + 2, SaveData.crystalsCollected);
        assertEquals(2, crystals.getChild(1, 1, 0).getState());   // collected crystal is hidden
    }

    @Test
    void exitShowsTheLevelEndOnlyOnceUnlocked() {
        TargetingNode exit = touch(1, 1, 0);
        assertFalse(level.levelFinished);       // locked: only the hint

        level.exitReached = true;
        // The exit is updated and entered again before the player is re-added; only this second
        // touch finishes the level.
        exit.update(0.1f);
        exit.onEnter();
        exit.addTarget(GameContext.player);
        assertTrue(level.levelFinished);
        assertTrue(GameContext.selectionNode.isPanelShown(MainMenu.levelEndMenu));
        // Clearing the panel keeps the level end screen from staying shown into later tests.
        GameContext.selectionNode.clearPanel();
    }

    @Test
    void checkpointSavesAfterThreeSecondsAndHeals() {
        File saved = new File(UserDirectory.getBaseDirectory(), "last_checkpoint.lvl");
        saved.delete();
        try {
            // At 1 s of level time the checkpoint writes nothing. At 5 s, past three seconds, it
            // saves.
            GameContext.gameStats.levelStats.time = 1;
            TargetingNode checkpoint = touch(0, 1, 0);
            // applyPending carries out the queued save directly, with no frame needed.
            SaveManager.applyPending();
            assertFalse(saved.exists());

            GameContext.gameStats.levelStats.time = 5;
            checkpoint.onEnter();
            checkpoint.addTarget(GameContext.player);
            SaveManager.applyPending();
            assertTrue(saved.exists());
            assertTrue(SaveManager.saveExists());

            GameContext.player.applyEnergyDelta(-50);
            int energy = GameContext.player.getEnergy();
            // After 50 damage, half a second in the checkpoint adds back 10 energy.
            checkpoint.update(0.5f);
            assertEquals(energy + 10, GameContext.player.getEnergy());
        } finally {
            // All four checkpoint files are removed and the save name reset, so later tests find
            // no checkpoint.
            for (String ext : new String[] {".lvl", ".ani", ".chr", ".stats"}) {
                new File(UserDirectory.getBaseDirectory(), "last_checkpoint" + ext).delete();
            }
            SaveManager.resetSaveName();
        }
    }

    @Test
    void electricTrapDrainsEnergy() {
        TargetingNode trap = touch(0, 0, 1);
        trap.update(0.1f);
        // Starting from 100, the trap takes 10 in 0.1 s, scaled by getEnemyDamageScale. A
        // difference of 1 is allowed because energy is whole.
        assertEquals(100 - 10 * GameContext.getEnemyDamageScale(), GameContext.player.getEnergy(), 1f);
    }

    @Test
    void switchStartsItsAnimationTheBlockMovesAndARestartPutsItBack() {
        AnimatedBlock block = (AnimatedBlock) root.getChild(1, 0, 0);
        level.update(0.5f);                     // before the start gate
        touch(0, 1, 1);
        // Touching the switch starts the animation named Door.
        assertTrue(level.getAnimations().findOrCreate("Door").isPlaying());

        level.update(0.7f);                     // Door at 0.7 s of 0 -> 20 over 10 s
        // 0.7 s of a move from 0 to 20 over 10 s gives 20 * 0.7 / 10 = 1.4. The collision handle's
        // centre, starting at 16, moves by the same 1.4, and the speed is 20 / 10 = 2.
        assertEquals(1.4f, block.i_3().b_5, 1e-4f);
        assertEquals(16 + 1.4f, block.handle.getCenter().b_5, 1e-4f);
        assertEquals(2f, block.getVelocity().b_5, 1e-4f);   // platform speed

        // refresh puts the block and its handle back where the level placed them.
        level.refresh();
        assertEquals(0f, block.i_3().b_5);
        assertEquals(16f, block.handle.getCenter().b_5);
    }

    @Test
    void squeezerClosesOnATarget() {
        float[] c = TestLevel.cell(1, 0, 1);
        // The probe point is 5 less than the cell centre on the first coordinate and 2 more on the
        // second.
        Vector3f gap = new Vector3f(c[0] - 5, c[1] + 2, c[2]);
        CollisionInfo info = new CollisionInfo();
        GameContext.collisionWorld.query(info, gap, CollisionWorld.LAYER_PLAYER);
        // Before the trap acts, nothing on the player layer is at that point.
        assertNull(info.box);

        TargetingNode trap = touch(1, 0, 1);
        // One second of update with the player as its target is enough for a trap wall to fill the
        // gap.
        trap.update(1f);
        GameContext.collisionWorld.query(info, gap, CollisionWorld.LAYER_PLAYER);
        assertEquals(NodeType.NODE_TRAP_WALL, info.box.getBody().getType());
    }
}
