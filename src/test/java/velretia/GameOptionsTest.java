/*
 * Saves five GameOptions values with saveOptions(), overwrites the fields with other values,
 * reloads with loadOptions() and checks that each saved value came back. The options file and the
 * fields are put back afterwards, so other tests see the old settings.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class GameOptionsTest {

    @Test
    void optionsCfgIsWrittenAndReadBack() throws Exception {
        // Fails unless optionsPath lies in the test folder, so the save below cannot overwrite a
        // real options file.
        File file = GameHarness.resolvedFile(GameOptions.class, "optionsPath");
        float sensitivity = GameOptions.mouseSensitivity, music = GameOptions.musicVolume;
        boolean invert = GameOptions.invertMouse, restart = GameOptions.restartAfterDeath, smoothing = GameOptions.mouseSmoothing;
        try {
            GameOptions.mouseSensitivity = 1.25f;
            GameOptions.musicVolume = 0.25f;
            GameOptions.invertMouse = true;
            GameOptions.restartAfterDeath = true;
            GameOptions.mouseSmoothing = false;
            GameOptions.saveOptions();

            // Each value differs from the saved one, so every check below proves that
            // loadOptions() overwrote that field.
            GameOptions.mouseSensitivity = 0.6f;
            GameOptions.musicVolume = 0.5f;
            GameOptions.invertMouse = false;
            GameOptions.restartAfterDeath = false;
            GameOptions.mouseSmoothing = true;
            GameOptions.loadOptions();

            assertEquals(1.25f, GameOptions.mouseSensitivity);
            assertEquals(0.25f, GameOptions.musicVolume);
            assertTrue(GameOptions.invertMouse);
            assertTrue(GameOptions.restartAfterDeath);
            assertFalse(GameOptions.mouseSmoothing);
        } finally {
            // Deleting the file keeps later loads from reading these values.
            file.delete();
            GameOptions.mouseSensitivity = sensitivity;
            GameOptions.musicVolume = music;
            GameOptions.invertMouse = invert;
            GameOptions.restartAfterDeath = restart;
            GameOptions.mouseSmoothing = smoothing;
        }
    }
}
