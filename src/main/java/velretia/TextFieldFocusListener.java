/*
 * Selects all text of the field when it gains focus, so new typing replaces it; the component must
 * be a JTextComponent. Losing focus does nothing.
 */
package velretia;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class TextFieldFocusListener implements FocusListener {
    TextFieldFocusListener(VelreTiaGame game) {
    }

    public final void focusGained(FocusEvent e) {
        ((JTextComponent) e.getComponent()).selectAll();
    }

    public final void focusLost(FocusEvent e) {
    }
}
