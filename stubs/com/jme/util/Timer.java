// Stand-in for the unavailable 3D engine: frame timer on System.nanoTime (written from the game's calls).
package com.jme.util;

public class Timer {
    private static Timer instance;
    private long last = System.nanoTime();
    private float tpf;

    public static Timer a() {
        if (instance == null) instance = new Timer();
        return instance;
    }

    /** Measures the time since the previous update or reset. */
    public void a_6() {
        long now = System.nanoTime();
        tpf = (now - last) / 1e9f;
        last = now;
    }

    /** Seconds per frame, from the last update. */
    public float b_5() {
        return tpf;
    }

    /** Reset: the next update measures from now. */
    public void b() {
        last = System.nanoTime();
    }

    /** Frames per second. */
    public float a_5() {
        return tpf > 0 ? 1 / tpf : 0;
    }
}
