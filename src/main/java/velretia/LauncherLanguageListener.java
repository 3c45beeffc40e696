/*
 * Switches the UI language when a new entry is selected in a list of language names. The chosen
 * string is handed to PropertiesIO.a, Localization is set from PropertiesIO.a_4(), and then each
 * label held in game.labels is given new text from its own fixed translation key. Deselection
 * events are ignored, so a change of choice is handled once, through the newly selected item.
 */
package velretia;

import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import app.misc.Localization;

final class LauncherLanguageListener implements ItemListener {
    private VelreTiaGame game;
    private final LWJGLPropertiesDialog dialog;

    LauncherLanguageListener(VelreTiaGame game, LWJGLPropertiesDialog dialog) {
        this.game = game;
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The cast requires the list to hold String items.
            PropertiesIO.a((String) e.getItem());
            // The language is set before any translate call below, so every label and the title
            // are looked up after the switch.
            Localization.setLanguage(PropertiesIO.a_4());
            // Indices 0 to 12 each map to one fixed key; a null slot is skipped, so the array may
            // be partly filled but needs at least 13 entries or indexing throws.
            if (this.game.labels[0] != null) {
                this.game.labels[0].setText(Localization.translate("LAUNCHER_RESOLUTION"));
            }
            if (this.game.labels[1] != null) {
                this.game.labels[1].setText(Localization.translate("LAUNCHER_COLORS"));
            }
            if (this.game.labels[2] != null) {
                this.game.labels[2].setText(Localization.translate("LAUNCHER_FREQUENZY"));
            }
            if (this.game.labels[3] != null) {
                this.game.labels[3].setText(Localization.translate("LAUNCHER_ANTIALIASING"));
            }
            if (this.game.labels[4] != null) {
                this.game.labels[4].setText(Localization.translate("LAUNCHER_FULLSCREEN"));
            }
            if (this.game.labels[5] != null) {
                this.game.labels[5].setText(Localization.translate("LAUNCHER_DISABLE_BLOOM"));
            }
            if (this.game.labels[6] != null) {
                this.game.labels[6].setText(Localization.translate("LAUNCHER_VSync"));
            }
            if (this.game.labels[7] != null) {
                this.game.labels[7].setText(Localization.translate("LAUNCHER_DISABLE_AUDIO"));
            }
            if (this.game.labels[8] != null) {
                this.game.labels[8].setText(Localization.translate("LAUNCHER_EMAIL"));
            }
            if (this.game.labels[9] != null) {
                this.game.labels[9].setText(Localization.translate("LAUNCHER_CDKEY"));
            }
            if (this.game.labels[10] != null) {
                this.game.labels[10].setText(Localization.translate("LAUNCHER_TWITTER_DESC"));
            }
            if (this.game.labels[11] != null) {
                this.game.labels[11].setText(Localization.translate("LAUNCHER_TWITTER_USER"));
            }
            if (this.game.labels[12] != null) {
                this.game.labels[12].setText(Localization.translate("LAUNCHER_TWITTER_PW"));
            }
            // The title is rebuilt only when GameContext.showHud is true; it becomes a fixed
            // prefix followed by the translated LAUNCHER_SETTINGS text, and otherwise keeps its
            // earlier text.
            if (GameContext.showHud) {
                this.dialog.setTitle(new StringBuilder("Grappling Hook Demo - ").append(Localization.translate("LAUNCHER_SETTINGS")).toString());
            }
        }
    }
}
