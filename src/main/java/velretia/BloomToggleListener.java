package velretia;

import com.jme.system.PropertiesIO;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BloomToggleListener implements ItemListener {
    BloomToggleListener(VelreTiaGame game) {
    }

    public final void itemStateChanged(ItemEvent e) {
        // 1 and 2 are ItemEvent.SELECTED and DESELECTED. The checkbox state is copied into
        // PropertiesIO.b_4.
        if (e.getStateChange() == 1) {
            PropertiesIO.b_4 = true;
        } else if (e.getStateChange() == 2) {
            PropertiesIO.b_4 = false;
        }
    }
}
