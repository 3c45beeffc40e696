// Stand-in for the unavailable 3D engine: keyboard callback (written from the game's calls).
package com.jme.input;

public interface KeyInputListener {
    /** A key went down (pressed) or up; the code is from the engine key table. */
    void a(char character, int keyCode, boolean pressed);
}
