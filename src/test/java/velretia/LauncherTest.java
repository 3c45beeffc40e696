/*
 * Drives the launcher dialog twice through real Swing components. start() runs h() on a pool
 * thread and finds the shown LWJGLPropertiesDialog; the test changes controls on the event thread;
 * close() clicks a button and waits for h() to return. The first run changes resolution, VSync,
 * bloom, language and credentials and presses OK, and the second run must show the same values
 * read from properties.cfg. The file and every static setting the test touches are restored at the
 * end.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;

import app.misc.Localization;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The launcher dialog of VelreTiaGame.h(); it needs a display (the build runs it under xvfb-run). */
class LauncherTest {

    /** A game whose end request is recorded. */
    static final class Game extends VelreTiaGame {
        /**
         * Read only after close() has waited for h() to return.
         */
        boolean ended;

        @Override
        public void j() {
            ended = true;
        }
    }

    /** OK stores the settings in properties.cfg (working directory); the next start shows them again; Cancel ends the game. */
    @Test
    void settingsStoredByOkAreShownAtTheNextStart() throws Exception {
        Path cfg = Path.of("properties.cfg");
        // null marks that no file existed, so the test's file is deleted afterwards instead of
        // being rewritten.
        byte[] kept = Files.exists(cfg) ? Files.readAllBytes(cfg) : null;
        String language = PropertiesIO.a_4();
        boolean soundOff = PropertiesIO.a_6, bloomOff = PropertiesIO.b_4;
        PropertiesIO settings = GameContext.settingsIO;
        try {
            // Deleted so that the first start shows no stored settings.
            Files.deleteIfExists(cfg);
            PropertiesIO.a("English");
            PropertiesIO.b_4 = false;

            Game first = new Game();
            List<Component> c = start(first);
            // Kept to show that switching the language relabels the dialog at once.
            String english = first.labels[0].getText();
            // Swing components are changed on the event thread; invokeAndWait returns only after
            // the clicks and their listeners have run.
            SwingUtilities.invokeAndWait(() -> {
                ((JComboBox<?>) first.labels[3].getLabelFor()).setSelectedItem("4");
                ((JCheckBox) first.labels[6].getLabelFor()).doClick();  // VSync
                ((JCheckBox) first.labels[5].getLabelFor()).doClick();  // disable bloom
                // Found by Deutsch as its second entry; selecting it switches Localization too,
                // which the finally block resets.
                combo(c, "Deutsch").setSelectedItem("Deutsch");
                // Matched by exact class, so the JPasswordField, itself a JTextField, is not taken
                // for the user field.
                field(c, JTextField.class).setText("alice");
                field(c, JPasswordField.class).setText("secret");
            });
            assertNotEquals(english, first.labels[0].getText());
            assertEquals(Localization.translate("LAUNCHER_RESOLUTION"), first.labels[0].getText());
            close(c, "OK");
            assertFalse(first.ended);

            // Reset before the second start, so the values checked next can only come from
            // properties.cfg.
            PropertiesIO.a("English");
            PropertiesIO.b_4 = false;
            Game second = new Game();
            List<Component> d = start(second);
            assertEquals("4", ((JComboBox<?>) second.labels[3].getLabelFor()).getSelectedItem());
            assertTrue(((JCheckBox) second.labels[6].getLabelFor()).isSelected());
            assertTrue(((JCheckBox) second.labels[5].getLabelFor()).isSelected());
            assertEquals("Deutsch", combo(d, "Deutsch").getSelectedItem());
            assertNotEquals(english, second.labels[0].getText());
            assertEquals("alice", field(d, JTextField.class).getText());
            assertEquals("secret", new String(field(d, JPasswordField.class).getPassword()));
            close(d, "Cancel");
            assertTrue(second.ended);
        } finally {
            if (kept != null) Files.write(cfg, kept); else Files.deleteIfExists(cfg);
            PropertiesIO.a(language);
            Localization.setLanguage(language);
            PropertiesIO.a_6 = soundOff;
            PropertiesIO.b_4 = bloomOff;
            GameContext.settingsIO = settings;
        }
    }

    /**
     * Shared by start() and close(): the h() run behind the dialog currently shown.
     */
    private static CompletableFuture<Void> running;

    /** Runs h() (it blocks while the modal dialog shows) and returns the dialog's components once it is shown. */
    private static List<Component> start(Game game) throws Exception {
        running = CompletableFuture.runAsync(game::h);
        // Up to 500 tries 20 ms apart, about 10 s, for the dialog to appear.
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof LWJGLPropertiesDialog && w.isShowing()) {
                    List<Component> all = new ArrayList<>();
                    collect(w, all);
                    return all;
                }
            }
            // If h() has ended, join() rethrows its failure and so reports the real cause instead
            // of the timeout; a normal end just continues the loop.
            if (running.isDone()) running.join();  // h() failed, e.g. HeadlessException without a display
            Thread.sleep(20);
        }
        throw new AssertionError("the launcher dialog did not show");
    }

    /** Presses the dialog button with this text and waits until h() has returned. */
    private static void close(List<Component> c, String button) throws Exception {
        for (Component b : c) {
            if (b instanceof AbstractButton && button.equals(((AbstractButton) b).getText())) {
                // Clicked on the event thread; every button with that text is pressed.
                SwingUtilities.invokeAndWait(((AbstractButton) b)::doClick);
            }
        }
        // Waits at most 10 s and rethrows whatever h() failed with.
        running.get(10, TimeUnit.SECONDS);
    }

    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) collect(child, all);
        }
    }

    private static JComboBox<?> combo(List<Component> c, String item) {
        for (Component x : c) {
            // Only lists with more than one entry are checked, and only their second entry is
            // compared.
            if (x instanceof JComboBox && ((JComboBox<?>) x).getItemCount() > 1 && item.equals(((JComboBox<?>) x).getItemAt(1))) {
                return (JComboBox<?>) x;
            }
        }
        throw new AssertionError("no list with " + item);
    }

    private static <T extends JTextField> T field(List<Component> c, Class<T> type) {
        for (Component x : c) {
            if (x.getClass() == type) return type.cast(x);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
