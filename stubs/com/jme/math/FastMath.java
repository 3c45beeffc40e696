// Stand-in for the unavailable 3D engine: math helpers and the shared random generator (written from the game's calls).
package com.jme.math;

import java.util.Random;

public final class FastMath {
    public static final float PI = (float) Math.PI;
    public static final Random a = new Random();

    public static float a(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }

    public static float c(float v) {
        return (float) Math.sin(v);
    }

    public static float d(float v) {
        return (float) Math.cos(v);
    }

    public static float e(float v) {
        return Math.abs(v);
    }

    public static float g(float v) {
        return (float) Math.sqrt(v);
    }
}
