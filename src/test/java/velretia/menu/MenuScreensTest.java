/*
 * Drives the menu screens with AWT mouse events posted to the engine's mouse queue from a fixed
 * 1280 by 720 canvas. Each test then checks which panel the shared SelectionNode shows, which
 * statics changed and what was written to the user directory. The level is started once for the
 * whole class. Before each test the levels file, the current level, the level stats, the crystal
 * count and the profiles are reset and the start menu is shown, so every test begins from the same
 * state.
 */
package velretia.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme.app.AbstractGame;
import com.jme.input.MouseInput;
import com.jme.scene.Spatial;
import com.jme.scene.Text;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import app.misc.TimeFormat;
import app.misc.UserDirectory;
import gui.Panel;
import gui.SelectionNode;
import velretia.GameContext;
import velretia.GameHarness;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.VelreTiaGame;
import velretia.octree.Octree;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The menu screens as the loading steps build them, driven by mouse presses at the buttons'
 * positions through the engine's mouse queue.
 */
class MenuScreensTest {
    private static SelectionNode menu;
    /**
     * The canvas only serves as the source of the events; its height of 720 is the one press uses
     * to flip y.
     */
    private static final Canvas window = new Canvas();

    @BeforeAll
    static void load() {
        GameHarness.startEmptyLevel();
        window.setSize(1280, 720);
        menu = GameContext.selectionNode;
    }

    @BeforeEach
    void freshSave() {
        // Deleting the levels file means no record or unlock carries over from an earlier test.
        new File(UserDirectory.getBaseDirectory(), "levels_normal.sav").delete();
        GameContext.currentLevel = null;
        GameContext.gameStats.levelStats.reset();
        GameContext.player.crystalCount = 0;
        GameContext.resetProfiles();
        menu.setPanel(MainMenu.startMenu);
    }

    /** Presses and releases the left button over the named button of the shown panel. */
    private static void click(Panel panel, String name) {
        Spatial button = panel.a(name);
        // The button's offset is multiplied by Panel.scale before the panel's is added. A button
        // at 100 in a panel at 200 with scale 1.5 is pressed at 200 + 150 = 350.
        press(panel.i_3().a_6 + button.i_3().a_6 * Panel.scale, panel.i_3().b_5 + button.i_3().b_5 * Panel.scale);
    }

    private static void press(float x, float y) {
        // y is flipped because AWT counts rows down from the top: y 0 becomes row 719 and y 719
        // becomes row 0 on the 720-high canvas.
        int awtY = 720 - 1 - (int) y;
        MouseInput.a_4().post(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) x, awtY, 1, false, MouseEvent.BUTTON1));
        MouseInput.a_4().post(new MouseEvent(window, MouseEvent.MOUSE_RELEASED, 0, 0, (int) x, awtY, 1, false, MouseEvent.BUTTON1));
        // Both events are queued first and then dispatched together, so the press and the release
        // reach the menu in one pass.
        MouseInput.a_4().dispatch();
    }

    private static Octree level(String name) {
        // Gives tests a current level that carries a name and no content.
        Octree level = new Octree();
        level.levelName = name;
        return level;
    }

    @Test
    void mainMenuOpensEachScreenAndBackReturns() {
        assertTrue(menu.isPanelShown(MainMenu.startMenu));
        // Each row holds the main menu button, the panel it should open and that panel's back
        // button.
        Object[][] entries = {
            {"MM_Options", MainMenu.optionsMenu, "OPT_Back"},
            {"MM_Achievements", AchievementsScreen.getInstance(), "OPT_Back"},
            {"MM_Statistics", StatisticsScreen.getInstance(), "OPT_Back"},
            {"MM_Credits", MainMenu.creditsMenu, "CR_Back"},
            {"MM_SelectLevel", MainMenu.levelMenu, "SL_Back"},
        };
        for (Object[] entry : entries) {
            click(MainMenu.startMenu, (String) entry[0]);
            assertTrue(menu.isPanelShown((Panel) entry[1]), (String) entry[0]);
            click((Panel) entry[1], (String) entry[2]);
            assertTrue(menu.isPanelShown(MainMenu.startMenu), (String) entry[2]);
        }
    }

    @Test
    void exitQuitsTheFullVersion() throws Exception {
        VelreTiaGame game = new VelreTiaGame();
        Field current = VelreTiaGame.class.getDeclaredField("currentGame");
        current.setAccessible(true);
        // A fresh game placed in currentGame lets the test inspect afterwards what the exit button
        // did to it.
        current.set(null, game);
        GameContext.showHud = false;
        try {
            click(MainMenu.startMenu, "MM_Exit");
        } finally {
            // Both statics are put back in finally, so a failed click cannot affect later tests.
            GameContext.showHud = true;
            current.set(null, null);
        }
        Field finished = AbstractGame.class.getDeclaredField("finished");
        finished.setAccessible(true);
        // finished is a private field of AbstractGame, so it is read by reflection.
        assertTrue(finished.getBoolean(game));
    }

    @Test
    void menuClosesWithSoundOnBeforeTheAmbientSoundIsLoaded() {
        PropertiesIO.a_6 = false;
        try {
            // The flag is false only around this call and is set back in finally, so later tests
            // see it true again.
            menu.clearPanel();
        } finally {
            PropertiesIO.a_6 = true;
        }
        assertFalse(menu.hasPanel());
        assertTrue(menu.redrawPending);
    }

    @Test
    void optionSwitchAppliesAtOnceAndBackWritesOptionsFile() throws Exception {
        click(MainMenu.startMenu, "MM_Options");
        boolean inverted = GameOptions.invertMouse;
        // The switch changes the option at once, before Back is pressed.
        click(MainMenu.optionsMenu, "Switch3_AR");
        assertEquals(!inverted, GameOptions.invertMouse);

        click(MainMenu.optionsMenu, "OPT_Back");
        assertTrue(menu.isPanelShown(MainMenu.startMenu));
        // The file is read back as lines, and the option is expected as a key=value line.
        List<String> lines = Files.readAllLines(new File(UserDirectory.getBaseDirectory(), "options.cfg").toPath());
        assertTrue(lines.contains("InvertMouse=" + !inverted), lines.toString());
    }

    @Test
    void levelSelectKeepsLevel2LockedUntilLevel1HasItsCrystals() {
        click(MainMenu.startMenu, "MM_SelectLevel");
        click(MainMenu.levelMenu, "SL_LevelSlot1");
        click(MainMenu.levelMenu, "SL_Play");
        // In a fresh profile this slot is locked, so Play leaves the level menu shown.
        assertTrue(menu.isPanelShown(MainMenu.levelMenu), "a locked level does not start");

        // After 5 crystals are recorded for level 1 in the difficulty profile, the level menu is
        // shown again before the second try.
        GameContext.getDifficultyProfile().getLevel(1).mostCrystals = 5;
        menu.setPanel(MainMenu.levelMenu);
        click(MainMenu.levelMenu, "SL_LevelSlot1");
        click(MainMenu.levelMenu, "SL_Play");
        assertFalse(menu.hasPanel(), "level 2 starts and the menu closes");
    }

    @Test
    void levelEndTableWithNewRecordSavesLevelsFile() throws Exception {
        GameContext.currentLevel = level("level1");
        GameContext.player.crystalCount = 5;
        GameContext.gameStats.levelStats.time = 40f;

        // Showing the level end panel writes the levels file by itself, with no click needed.
        menu.setPanel(MainMenu.levelEndMenu);

        List<String> lines = Files.readAllLines(new File(UserDirectory.getBaseDirectory(), "levels_normal.sav").toPath());
        // The first six lines are the level id, the time 40.0, three zero values and the 5
        // crystals.
        assertEquals(List.of("LevelID=level1", "40.0", "0", "0", "0", "5"), lines.subList(0, 6));
        // The table shows the time formatted by TimeFormat.decimal, followed by " s".
        assertTrue(texts(MainMenu.levelEndMenu).contains(TimeFormat.decimal.format(40f) + " s"));
    }

    @Test
    void recordPopupAdvancesOnEachPressThenShowsLevelEndTable() {
        PopupScreen popup = PopupScreen.getInstance();
        popup.show("New record!", true, true, true);
        // The second popup waits behind the first one rather than replacing it.
        popup.show("Second record", false, false, true);
        assertTrue(menu.isPanelShown(popup));
        assertTrue(texts(popup).contains("New record!"));

        // A press anywhere advances the popup; (10, 10) becomes AWT row 709, near the bottom left.
        press(10, 10);
        assertTrue(menu.isPanelShown(popup));
        assertTrue(texts(popup).contains("Second record"));

        // The last popup was shown with its fourth argument true, so closing it opens the level
        // end table.
        press(10, 10);
        assertTrue(menu.isPanelShown(MainMenu.levelEndMenu));

        menu.setPanel(MainMenu.startMenu);
        popup.show("No level end", false, false, false);
        press(10, 10);
        assertTrue(menu.isPanelShown(MainMenu.startMenu), "a popup without the level end table returns to the screen it covered");
        // GameSession.paused is static and is cleared here so later tests run unpaused.
        GameSession.paused = false;
    }

    @Test
    void hudShowsCrystalsHealthAndTimeOfTheGame() {
        menu.clearPanel();
        GameContext.currentLevel = level("level1");
        GameContext.player.crystalCount = 3;
        GameContext.player.applyEnergyDelta(-25f); // 25 * 0.9 on normal difficulty
        GameContext.gameStats.levelStats.time = 12.345f;

        // One update of 0.02 s fills the HUD from the current level, the player and the stats.
        GameContext.overlay.update(0.02f);

        List<String> hud = texts(GameContext.overlay.helpPanel);
        // Expected texts: 3 of 5 crystals, an energy of 100 - 22.5 = 77.5 shown with three digits
        // as 077, and 12.345 s shown as 012,34 s.
        assertTrue(hud.containsAll(List.of("3/5", "077", "012,34 s")), hud.toString());
    }

    @Test
    void restoreStateReturnsToThePanelTheLastSwitchReplaced() {
        // After two switches in a row, restoreState goes back only one step: to credits, not to
        // the start menu shown before the test.
        menu.setPanel(MainMenu.creditsMenu);
        menu.setPanel(MainMenu.optionsMenu);
        menu.restoreState();
        assertTrue(menu.isPanelShown(MainMenu.creditsMenu));

        // If no panel was shown before optionsMenu, restoring leaves no panel at all.
        menu.clearPanel();
        menu.setPanel(MainMenu.optionsMenu);
        menu.restoreState();
        assertFalse(menu.hasPanel(), "back to play when the game had no panel");
    }

    @Test
    void onlyScreensNarrowerThan4To3ShiftTheLogo() {
        DisplaySystem display = DisplaySystem.a_6();
        int width = display.a_7(), height = display.b();
        try {
            // Each row holds width, height and the expected offset. 1024x768 is exactly 4:3 and
            // gives 0, while 1280x1024 is 5:4, narrower, and gives 10.
            for (int[] mode : new int[][] {{1024, 768, 0}, {1280, 1024, 10}}) {
                GameOptions.narrowScreenOffset = 0;
                display.a(mode[0], mode[1], 32, 60, false);
                // The offset is checked right after a LoadingScreen is built for the new display
                // mode.
                new LoadingScreen();
                assertEquals(mode[2], GameOptions.narrowScreenOffset, mode[0] + "x" + mode[1]);
            }
        } finally {
            GameOptions.narrowScreenOffset = 0;
            // The original mode is restored and a LoadingScreen built again, so later tests keep
            // the display and scale they started with.
            display.a(width, height, 32, 60, false);
            new LoadingScreen(); // Panel.scale back
        }
    }

    /** The texts of all labels under a node. */
    private static List<String> texts(Spatial node) {
        List<String> texts = new ArrayList<>();
        // Text is tested before Node, so a label is read directly. A spatial that is neither adds
        // nothing, and children are visited in order, depth first.
        if (node instanceof Text) {
            texts.add(((Text) node).a_12().toString().trim());
        } else if (node instanceof com.jme.scene.Node) {
            for (Spatial child : ((com.jme.scene.Node) node).a_9()) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }
}
