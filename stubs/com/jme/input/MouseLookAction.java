// Stand-in for the unavailable 3D engine: mouse-look settings (written from the game's calls).
package com.jme.input;

public class MouseLookAction {
    /** Invert vertical. */
    public boolean a_9;
    /** Smoothing. */
    public boolean b;
    float speed;

    MouseLookAction(float speed) {
        this.speed = speed;
    }

    public void a(float speed) {
        this.speed = speed;
    }
}
