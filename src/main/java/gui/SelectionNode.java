/*
 * Holds the shown Panel as its one child and turns mouse input into that panel's hover and click
 * calls. It registers for key and mouse input when built; presses and moves ask findButtonAt for a
 * button, and setHoveredButton keeps enter and exit calls paired. render draws only while a panel
 * is shown.
 */
package gui;

import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.renderer.Renderer;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import velretia.CursorNode;
import velretia.ExtraLevelList;
import velretia.GameSounds;

public final class SelectionNode extends Node implements KeyInputListener, MouseInputListener {
	private Button hoveredButton;
	private Panel panel;
	private Panel previousPanel;
	private Quad pointer;
	/**
	 * Set when the panel is cleared and reset at the start of each render call.
	 */
	public boolean redrawPending = false;

	public SelectionNode() {
		KeyInput.a_4().a(this);
		MouseInput.a_4().a(this);

		f(4);
		g(Integer.MIN_VALUE);
		h(0);
		i(5);
		d(3);
		o();
		a(0.0F, true);
	}

	public final void createPointer() {
		pointer = new Quad();
		pointer.f(4);
		pointer.g(Integer.MIN_VALUE);
		pointer.h(0);
		pointer.i(5);
		pointer.d(3);

		pointer.b(64F, 64F);
		pointer.a(CursorNode.loadCursorTexture());
		pointer.a(ExtraLevelList.createAlphaState());
		pointer.o();

		// Scale is display height b() over 720, and the pointer uses a third of that less: a b()
		// of 1080 gives 1.5 and 1.0.
		float pointerScale = DisplaySystem.a_6().b() / 720.0F / 1.5f;
		pointer.b_(pointerScale);
	}

	public final boolean isPanelShown(Panel p) {
		if (panel == p) {
			return true;
		}
		return false;
	}

	/**
	 * True only while a panel is shown that does not set sceneVisible.
	 */
	public final boolean hidesScene() {
		if (panel == null) {
			return false;
		}
		if (panel.sceneVisible) {
			return false;
		}
		return true;
	}

	public final boolean hasPanel() {
		if (panel != null) {
			return true;
		}
		return false;
	}

	public final void clearPanel() {
		setPanel(null);
	}

	/**
	 * The hovered button is exited first so it is not left highlighted on a panel that is going
	 * away. previousPanel is what restoreState returns to, so two restoreState calls in a row swap
	 * between the same two panels.
	 */
	public final void setPanel(final Panel newPanel) {
		if (hoveredButton != null) {
			hoveredButton.onHoverExit();
			hoveredButton = null;
		}
		f_3();

		previousPanel = panel;
		panel = newPanel;
		if (panel != null) {
			a(panel);
			a(0.0F, true);

			panel.onShow();
			if (PropertiesIO.d_4() && GameSounds.ambientSound != null) {
				GameSounds.ambientSound.b(2.0F);
			}
		} else {
			if (PropertiesIO.d_4() && GameSounds.ambientSound != null) {
				GameSounds.ambientSound.a(3.0F, 0.8F);
			}
			redrawPending = true;
		}
	}

	// Shows again the panel that the last setPanel replaced (null returns to play).
	public final void restoreState() {
		setPanel(previousPanel);
	}

	public final void render(final Renderer renderer, final float tpf) {
		redrawPending = false;
		if (panel == null) {
			return;
		}

		panel.update(tpf);
		renderer.a(this);

		if (pointer != null) {
			renderer.a(pointer);
		}
	}

	/**
	 * Only a left press is handled: it updates the hover from the press point, plays the sound and
	 * passes the click on when a button is hit, and reports the hovered button, possibly null,
	 * either way.
	 */
	public final void a(final int button, final boolean pressed, final int x, final int y) {
		if (panel == null) {
			return;
		}
		if (button == 0 && pressed) {
			//left mouse button
			setHoveredButton(panel.findButtonAt(x, y));
			if (hoveredButton != null) {
				hoveredButton.playPressSound();
				panel.onButtonClicked(hoveredButton);
			}
			if (panel != null) {
				panel.onButtonHovered(hoveredButton);
			}
		}
	}

	public final void a(final int xDelta, final int yDelta, final int x, final int y) {
		// Moves are ignored until createPointer has run.
		if (panel == null || pointer == null) {
			return;
		}
		setHoveredButton(panel.findButtonAt(x, y));
		// The pointer is placed at the raw mouse position.
		pointer.a(x, y, 0.0F);
		pointer.a(0.0F, true);
		panel.onButtonHovered(hoveredButton);
	}

	public final void a(final int delta) {
		if (panel == null) {
			return;
		}
	}

	public final void a(final char character, final int keyCode, final boolean pressed) {
		if (panel == null) {
			return;
		}
	}

	/**
	 * Does nothing for the same button, so hover sounds and color changes fire only on a real
	 * change; the old button is exited before the new one is entered.
	 */
	private void setHoveredButton(final Button newButton) {
		if (newButton == hoveredButton) {
			return;
		}

		if (hoveredButton != null) {
			hoveredButton.onHoverExit();
		}

		hoveredButton = newButton;
		if (hoveredButton != null) {
			hoveredButton.onHoverEnter();
		}
	}
}
