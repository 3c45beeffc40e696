/*
 * Checks that a new game runs the loading screen one step per frame and then shows the main menu,
 * as seen through the panel held by GameContext.selectionNode.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.misc.Localization;
import gui.Button;
import gui.Panel;
import velretia.menu.LoadingScreen;
import velretia.menu.MainMenu;

import org.junit.jupiter.api.Test;

class LoadingTest {

    /** A new GameScreen shows the loading screen, counts steps 1-5 in one frame each, and step 6 shows the main menu. */
    @Test
    void loadingStepsRunFromTheLoadingScreenToTheMainMenu() {
        GameHarness.newGame();
        try {
            // Right after newGame, the loading screen is expected as the first entry returned by
            // a_9.
            Panel loading = (Panel) GameContext.selectionNode.a_9().get(0);
            assertTrue(loading instanceof LoadingScreen);
            Button state = (Button) loading.a("LS_LoadingState");
            assertEquals(Localization.translate("LOADING_STATE_1"), state.getText().toString());

            for (int step = 1; step <= 5; step++) {
                GameHarness.frames(1);
                assertTrue(GameContext.selectionNode.isPanelShown(loading));
                // Each frame moves one step ahead. After the first frame the label holds the text
                // for state 2 followed by " (1/5)", and the loading panel is still shown.
                assertEquals(Localization.translate("LOADING_STATE_" + (step + 1)) + " (" + step + "/5)", state.getText().toString());
            }
            GameHarness.frames(1);

            assertTrue(GameContext.selectionNode.isPanelShown(MainMenu.startMenu));
        } finally {
            // Running this in finally leaves no panel shown for later tests, even when an
            // assertion fails.
            GameContext.selectionNode.clearPanel();  // its SelectionNode stays a mouse listener
        }
    }
}
