// Stand-in for the unavailable 3D engine: RGBA colour (written from the game's calls).
package com.jme.renderer;

public class ColorRGBA implements Cloneable {
    public static final ColorRGBA a = new ColorRGBA(0, 0, 0, 1);
    public static final ColorRGBA b = new ColorRGBA(1, 1, 1, 1);
    public static final ColorRGBA c = new ColorRGBA(0.2f, 0.2f, 0.2f, 1);
    public static final ColorRGBA d = new ColorRGBA(0.5f, 0.5f, 0.5f, 1);
    /**
     * Light grey is 0.75 here, while jME's lightGray constant is 0.8 in each colour channel.
     */
    public static final ColorRGBA e = new ColorRGBA(0.75f, 0.75f, 0.75f, 1);
    public static final ColorRGBA f = new ColorRGBA(1, 0, 0, 1);
    public static final ColorRGBA g = new ColorRGBA(0, 1, 0, 1);
    public static final ColorRGBA h = new ColorRGBA(0, 0, 1, 1);
    public static final ColorRGBA i = new ColorRGBA(1, 1, 0, 1);

    public float a_4;
    public float b_4;
    public float c_3;
    public float d_3;

    public ColorRGBA(float r, float g, float b, float a) {
        a_4 = r;
        b_4 = g;
        c_3 = b;
        d_3 = a;
    }

    public void a(ColorRGBA target, float t) {
        float s = 1 - t;
        a_4 = a_4 * s + target.a_4 * t;
        b_4 = b_4 * s + target.b_4 * t;
        c_3 = c_3 * s + target.c_3 * t;
        d_3 = d_3 * s + target.d_3 * t;
    }

    public void a_4() {
        a_4 = clamp(a_4);
        b_4 = clamp(b_4);
        c_3 = clamp(c_3);
        d_3 = clamp(d_3);
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }

    @Override
    public ColorRGBA clone() {
        return new ColorRGBA(a_4, b_4, c_3, d_3);
    }
}
