/*
 * Base for menu screens, centered on the display and scaled by display height over 720; each new
 * Panel resets the static scale that Button also reads.
 */
package gui;

import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

public class Panel extends Node {
	public static float scale;
	public boolean sceneVisible = false;

	public Panel() {
		final DisplaySystem system = DisplaySystem.a_6();
		a(system.a_7() / 2, system.b() / 2, 0.0F);

		// A display height of 1080 gives a scale of 1.5.
		scale = DisplaySystem.a_6().b() / 720.0F;
		b_(scale);
		a(0.0F, true);
	}

	public void onShow() {
	}

	public void onButtonClicked(Button button) {
	}

	public void onButtonHovered(Button button) {
	}

	@SuppressWarnings("unused")
	public void update(final float tpf) {
		for (int i = 0; i < a_9().size(); i++) {
			Button button;
			if (a_12(i) instanceof Button) {
				button = (Button) a_12(i);
			}
		}
	}

	/**
	 * Converts to panel-local coordinates and scans children last to first, so the latest-added
	 * button wins where buttons overlap; every child is cast to Button, so a panel may hold only
	 * buttons.
	 */
	public final Button findButtonAt(float x, float y) {
		x -= i_3().a_6;
		y -= i_3().b_5;
		for (int i = a_9().size() - 1; i >= 0; i--) {
			Button button;
			if ((button = (Button) a_12(i)).isInteractive() && button.contains(x, y)) {
				return button;
			}
		}
		return null;
	}
}
