/*
 * A clickable panel item: a background quad plus an optional label, with a hit rectangle in scaled
 * screen units that Panel.findButtonAt tests. Hover enter and exit swap texture and label color
 * between the normal and hover sets, and a press plays a click or, when selected, an invalid
 * sound. With active false, presses and hovers do nothing. Panel.scale must be set by a Panel
 * before a button is built or moved.
 */
package gui;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;
import com.jme.system.PropertiesIO;

import velretia.Achievement;
import velretia.GameOptions;
import velretia.GameSounds;

public final class Button extends Node {
	/**
	 * active turns off all press and hover handling; enabled only gates isInteractive.
	 */
	private boolean active = false;
	private boolean enabled = true;
	private boolean selected = false;
	private Quad background;
	private TextureState normalTexture;
	private TextureState hoverTexture;
	private Text label;
	private ColorRGBA normalColor;
	private ColorRGBA hoverColor;
	private float left;
	private float bottom;
	private float right;
	private float top;
	private boolean hovered = false;
	private Alignment alignment = Alignment.LEFT;
	public boolean soundMuted = false;
	private float textX = 0.0F;

	public Button(final String name, float x, float y, float width, float height, final boolean active) {
		super(name);
		this.active = active;

		// The hit rectangle is centered on x, y in panel units scaled to pixels: x 0 and width 200
		// at scale 1.5 give left -150 and right 150, matching the panel-local point findButtonAt
		// passes.
		left = (x - width / 2.0f) * Panel.scale;
		bottom = (y - height / 2.0f) * Panel.scale;
		right = (x + width / 2.0f) * Panel.scale;
		top = (y + height / 2.0f) * Panel.scale;

		background = new Quad();
		background.b(width, height);
		background.d(2);
		a(background);

		a(x, y, 0.0f);
		d(3);
		o();
		a(0.0f, true);
	}

	// The vertical position is always 140; the y argument is not used.
	public final void setBounds(float x, float y, float width, float height) {
		left = (x - (width / 2.0F)) * Panel.scale;
		bottom = (140.0F - height / 2.0F) * Panel.scale;
		right = (x + width / 2.0F) * Panel.scale;
		top = (140.0F + height / 2.0F) * Panel.scale;

		a(x, 140.0F, 0.0F);
		a(0.0F, true);
	}

	public final void mirror() {
		background.h_4().a_9(-background.h_4().a_6);
	}

	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Width is estimated at 8.5 units per character times scale; 10 characters at scale 1 is 85,
	 * so RIGHT moves x by -85 and CENTER by 42.5 + 2.125. The unshifted x and the alignment are
	 * stored so updateText can redo the layout.
	 */
	public final void setText(final String text, float x, final float y, final ColorRGBA color, final float scale, final Alignment alignment) {
		this.alignment = alignment;
		textX = x;
		float width = text.length() * 8.5F * scale;
		switch (alignment) {
			case LEFT:
			break;
			case RIGHT:
				x -= width;
			break;
			case CENTER:
				x -= width / 2.0F + scale * 8.5F / 4F;
			break;
			default:
				break;
		}

		if (label == null) {
			label = Achievement.addLabel(text, x, y, this);
			label.b_(scale);
		} else {
			label.a(text);
			label.i_3().a(x, y, 0.0F);
			label.a(0.0F, true);
		}
		label.h_4().a(scale, scale, scale);

		label.c(color);
		normalColor = color;
	}

	/**
	 * setText must have run first: the label is read for its scale before anything else, and the
	 * layout reuses the stored textX and alignment.
	 */
	public final void updateText(final String text) {
		float x = textX;
		float scale = label.h_4().b_5;
		float width = text.length() * 8.5F * scale;
		switch (alignment) {
			case LEFT:
			break;
			case RIGHT:
				x -= width;
			break;
			case CENTER:
				x -= width / 2.0F + scale * 8.5F / 4F;
			break;
			default:
				break;
		}

		if (label == null) {
			label = Achievement.addLabel(text, x, label.i_3().b_5, this);
			label.b_(scale);
		} else {
			label.a(text);
			label.i_3().a(x, label.i_3().b_5, 0.0F);
			label.a(0.0F, true);
		}
		label.h_4().a(scale, scale, scale);
	}

	/**
	 * Also stores the color as normalColor, so leaving hover restores it.
	 */
	public final void setTextWithColor(final String text, final ColorRGBA color) {
		updateText(text);

		label.c(color);
		normalColor = color;
	}

	public final StringBuffer getText() {
		return label.a_12();
	}

	public final void setHoverColor(final ColorRGBA color) {
		hoverColor = color;
	}

	public final void setHoverTexture(final TextureState texture) {
		hoverTexture = texture;
	}

	public final void setNormalTexture(final TextureState texture) {
		normalTexture = texture;

		background.a(texture);
		background.o();
		background.d(3);
	}

	public final TextureState getNormalTexture() {
		return normalTexture;
	}

	public final void setBackgroundColor(final ColorRGBA color) {
		background.b(color);
	}

	public final void applyBackgroundColor(final ColorRGBA color) {
		if (background != null) {
			background.b(color);
		}
	}

	public final void setTextColor(final ColorRGBA color) {
		if (label != null) {
			label.c(color);
			normalColor = color;
		}
	}

	/**
	 * Takes panel-local scaled coordinates; points on the edges count as inside.
	 */
	public final boolean contains(final float x, final float y) {
		if (x < left || y < bottom || x > right || y > top) {
			return false;
		}
		return true;
	}

	/**
	 * A selected button plays the invalid sound instead of the click; each sound also needs to be
	 * loaded, a volume above zero, soundMuted false and the PropertiesIO check to pass.
	 */
	public final void playPressSound() {
		if (!active) {
			return;
		}

		if (!selected) {
			if (GameSounds.click01Sound != null && GameOptions.soundVolume > 0.0F && !soundMuted && PropertiesIO.d_4()) {
				GameSounds.click01Sound.a();
			}
		} else if (GameSounds.invalid01Sound != null && GameOptions.soundVolume > 0.0F && !soundMuted && PropertiesIO.d_4()) {
			GameSounds.invalid01Sound.a();
		}
	}

	public final void onHoverEnter() {
		if (!active) {
			return;
		}

		// The sound plays only on the change from not hovered, so repeated calls while over the
		// button stay silent.
		if (!hovered && GameSounds.hover02Sound != null && GameOptions.soundVolume > 0.0F && !soundMuted && PropertiesIO.d_4()) {
			GameSounds.hover02Sound.a();
		}
		hovered = true;
		if (hoverTexture == null) {
			background.d(2);
		} else {
			background.d(3);
			background.a(hoverTexture);
			background.o();
		}

		if (label != null && hoverColor != null) {
			label.c(hoverColor);
		}
	}

	public final void onHoverExit() {
		if (!active) {
			return;
		}

		hovered = false;
		if (normalTexture == null) {
			background.d(2);
		} else {
			background.d(3);
			background.a(normalTexture);
			background.o();
		}

		// Restores the color last given by setText, setTextWithColor or setTextColor.
		if (label != null && normalColor != null) {
			label.c(normalColor);
		}
	}

	public final void setEnabled(final boolean enabled) {
		if (!enabled) {
			d(2);
		} else {
			d(3);
		}
		this.enabled = enabled;
	}

	public final boolean isInteractive() {
		if (!active || !enabled) {
			return false;
		}
		return true;
	}
}
