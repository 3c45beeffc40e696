/*
 * Writes the VSYNC key through GameContext.settingsIO.a as the string "true" when the item is
 * selected and "false" when it is deselected.
 */
package velretia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VsyncToggleListener implements ItemListener {
    private VelreTiaGame game;

    VsyncToggleListener(VelreTiaGame game) {
        this.game = game;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            GameContext.settingsIO.a("VSYNC", "true");
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            GameContext.settingsIO.a("VSYNC", "false");
        }
    }
}
