/*
 * When an item becomes selected, its value, cast to String, is stored under the ANTIALIASING key
 * through GameContext.settingsIO.a; deselection is ignored.
 */
package velretia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AntialiasToggleListener implements ItemListener {
    private VelreTiaGame game;

    AntialiasToggleListener(VelreTiaGame game) {
        this.game = game;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            GameContext.settingsIO.a("ANTIALIASING", (String) e.getItem());
        }
    }
}
