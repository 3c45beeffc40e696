/*
 * Loads each of the five campaign levels through SaveManager.requestLoad and walks its octree,
 * counting leaf node types and score crystals. Every level must have exactly one transition and at
 * least as many score crystals as its exit needs. The listed node types must each appear in at
 * least one level. A second test plays level 3 with scripted input until the level finishes, then
 * dismisses popups until the level end panel shows.
 */
package velretia.octree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import velretia.GameContext;
import velretia.GameHarness;
import velretia.GameSession;
import velretia.LevelInfo;
import velretia.SaveManager;
import velretia.grapple.PlayerController;
import velretia.menu.MainMenu;
import velretia.menu.PopupScreen;

/** The five shipped levels in level/, loaded the way the level select loads them. */
class CampaignLevelsTest {

    private static void load(String name) {
        // The panel and the pause are cleared first, so the level advances during the frames that
        // follow.
        GameContext.selectionNode.clearPanel();
        GameSession.paused = false;
        SaveManager.requestLoad(name, true);
        GameHarness.frames(75);  // the start gate, then the player lands on the floor
    }

    private static void count(OctreeNode n, Map<NodeType, Integer> kinds, int[] score) {
        if (n instanceof BranchOctreeNode) {
            for (int i = 0; i < 8; i++) {
                // i runs from 0 to 7 and its three bits pick the child: bit 0 gives the first
                // index, bit 1 the second and bit 2 the third. For example, i = 5 gives (1, 0, 1).
                OctreeNode c = ((BranchOctreeNode) n).getChild(i & 1, (i >> 1) & 1, i >> 2);
                if (c != null) count(c, kinds, score);
            }
            return;
        }
        // Only leaves reach this point, because branches return after recursing. Each kind is
        // therefore tallied once per leaf.
        kinds.merge(n.getType(), 1, Integer::sum);
        // score is a one-element array, so every recursive call adds to the same counter.
        if (n instanceof CrystalUpgrade && ((CrystalUpgrade) n).trapMode == TrapMode.SCORE_POINT) score[0]++;
    }

    @Test
    void eachLevelLoadsWithAnExitItsCrystalsOpenAndEveryNodeKindBetweenThem() {
        GameHarness.startEmptyLevel();
        Map<NodeType, Integer> all = new EnumMap<>(NodeType.class);
        for (int i = 1; i <= 5; i++) {
            load("level" + i);
            assertEquals("level" + i, GameContext.currentLevel.levelName);
            assertTrue(GameContext.player.isAlive() && GameContext.player.getMotion().isOnGround(), "spawn on the floor");
            Map<NodeType, Integer> kinds = new EnumMap<>(NodeType.class);
            int[] score = {0};
            count(GameContext.currentLevel.getRoot(), kinds, score);
            LevelInfo info = GameContext.getCurrentLevelInfo();
            assertTrue(score[0] >= info.crystalsNeeded, "level" + i + " has the crystals its exit asks for");
            assertEquals(1, kinds.get(NodeType.NODE_OCTREE_TRANSITION));
            // The per-level tallies are summed into all, because each kind checked below needs to
            // appear in only one level.
            kinds.forEach((k, v) -> all.merge(k, v, Integer::sum));
        }
        for (NodeType kind : new NodeType[] {NodeType.NODE_OCTREE_CHECKPOINT, NodeType.NODE_OCTREE_TUTORIAL,
                NodeType.NODE_OCTREE_ANIMATION_TRIGGER, NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE,
                NodeType.NODE_OCTREE_TRAP, NodeType.NODE_OCTREE_ELECTRIC_TRAP, NodeType.NODE_OCTREE_SCREEN,
                NodeType.NODE_OCTREE_SOUND_TRIGGER, NodeType.NODE_OCTREE_ANIMATED}) {
            assertTrue(all.containsKey(kind), kind + " in one of the levels");
        }
    }

    @Test
    void levelThreeIsWalkedAndJumpedToItsLevelEnd() {
        GameHarness.startEmptyLevel();
        load("level3");
        PlayerController motion = GameContext.player.getMotion();
        // The loop stops when levelFinished is set, or after 1500 frames, so a stuck run fails the
        // assertion below instead of hanging.
        for (int i = 0; i < 1500 && !GameContext.currentLevel.levelFinished; i++) {
            GameContext.camera.b_4().a(1, 0, 0);
            motion.moveForward();
            float x = motion.getPosition().a_6;
            // Jumps are requested while a_6 is inside one of two 6-unit windows, 84 to 90 and 212
            // to 218.
            if ((x > 84 && x < 90) || (x > 212 && x < 218)) motion.requestJump();  // over the two electric strips
            GameHarness.frames(1);
        }
        assertTrue(GameContext.currentLevel.exitReached && GameContext.currentLevel.levelFinished);
        for (int i = 0; i < 20 && GameContext.selectionNode.isPanelShown(PopupScreen.getInstance()); i++) {
            // Each popup is handled by calling a(0, true, 0, 0) on it and running a frame, up to
            // 20 times, until the popup is no longer shown.
            PopupScreen.getInstance().a(0, true, 0, 0);
            GameHarness.frames(1);
        }
        assertTrue(GameContext.selectionNode.isPanelShown(MainMenu.levelEndMenu), "the level end shows");
    }
}
