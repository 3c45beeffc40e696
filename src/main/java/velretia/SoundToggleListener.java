/*
 * Mirrors a checkbox into the static flag PropertiesIO.a_6: selecting it sets the flag to true,
 * and deselecting it sets the flag to false.
 */
package velretia;

import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

import app.misc.Localization;

final class SoundToggleListener implements ItemListener {
    /**
     * Used only as the parent of the message box, which Swing shows modally over that dialog until
     * the user dismisses it.
     */
    private final LWJGLPropertiesDialog dialog;

    SoundToggleListener(VelreTiaGame game, LWJGLPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            PropertiesIO.a_6 = true;
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            PropertiesIO.a_6 = false;
            // Unticking shows the translated sound-failure message only when
            // VelreTiaGame.soundEnabled is false.
            if (!VelreTiaGame.soundEnabled) {
                JOptionPane.showMessageDialog(this.dialog, Localization.translate("SOUND_INIT_FAILED"));
            }
        }
    }
}
