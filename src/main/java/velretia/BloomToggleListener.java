/*
 * Mirrors the item's state into the static flag PropertiesIO.b_4, so that flag always matches the
 * last selection or deselection event this listener received.
 */
package velretia;

import com.jme.system.PropertiesIO;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BloomToggleListener implements ItemListener {
    BloomToggleListener(VelreTiaGame game) {
    }

    public final void itemStateChanged(ItemEvent e) {
        // The checkbox state is copied into PropertiesIO.b_4.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            PropertiesIO.b_4 = true;
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            PropertiesIO.b_4 = false;
        }
    }
}
