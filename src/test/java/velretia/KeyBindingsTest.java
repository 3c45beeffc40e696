/*
 * Writes a keys.cfg with a comment, padded spacing, an unknown key name and an upper-case binding
 * name, loads it with KeyBindings.loadKeyBindings() and checks three bindings. The file and the
 * bindings are restored afterwards.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeyBindingsTest {

    /** keys.cfg is read from the working directory, so the test swaps it and puts the original back. */
    @Test
    void keysCfgRebindsKnownNamesAndSkipsAnUnknownOne() throws Exception {
        Path cfg = Path.of("keys.cfg");
        // null marks that no file existed, so the test's file is deleted afterwards instead of
        // being rewritten.
        byte[] original = Files.exists(cfg) ? Files.readAllBytes(cfg) : null;
        int forward1 = KeyBindings.forward1Key, jump1 = KeyBindings.jump1Key, mouse3 = KeyBindings.mouseButton3;
        try {
            // MOUSE_BUTTON3 in upper case still sets mouseButton3, so binding names are matched
            // regardless of case.
            Files.writeString(cfg, "# test\n  jump1 = KEY_X\nforward1=KEY_NO_SUCH_KEY\nMOUSE_BUTTON3=FORWARD\n");

            KeyBindings.loadKeyBindings();

            assertEquals(45, KeyBindings.jump1Key);           // KEY_X, spaces dropped
            assertEquals(forward1, KeyBindings.forward1Key);  // unknown name keeps the binding
            assertEquals(1003, KeyBindings.mouseButton3);     // lines after it are still read
        } finally {
            if (original != null) Files.write(cfg, original); else Files.deleteIfExists(cfg);
            KeyBindings.forward1Key = forward1;
            KeyBindings.jump1Key = jump1;
            KeyBindings.mouseButton3 = mouse3;
        }
    }
}
