// Stand-in for the unavailable 3D engine: screen text label (written from the game's calls).
package com.jme.scene;

import com.jme.renderer.ColorRGBA;

public class Text extends Geometry {
    // Width of one character at scale 1, as the game's own layout estimates it (Button.setText).
    private static final float GLYPH_WIDTH = 8.5f;

    private final StringBuffer text = new StringBuffer();
    private ColorRGBA textColor = ColorRGBA.b;

    public Text(String name, String text) {
        super(name);
        this.text.append(text);
    }

    public void a(String s) {
        text.setLength(0);
        text.append(s);
    }

    public void a(StringBuffer s) {
        text.setLength(0);
        text.append(s);
    }

    public StringBuffer a_12() {
        return text;
    }

    public float a_14() {
        return text.length() * GLYPH_WIDTH * h_4().a_6;
    }

    public void c(ColorRGBA c) {
        textColor = c;
    }

    // Engine-internal: the colour the renderer draws with.
    public ColorRGBA getTextColor() {
        return textColor;
    }
}
