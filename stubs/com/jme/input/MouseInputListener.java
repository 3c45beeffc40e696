// Stand-in for the unavailable 3D engine: mouse callbacks, y counted upward from the bottom edge (written from the game's calls).
package com.jme.input;

public interface MouseInputListener {
    /** Button 0 left, 1 right, 2 middle. */
    void a(int button, boolean pressed, int x, int y);

    /** Movement by (dx, dy) to (x, y). */
    void a(int dx, int dy, int x, int y);

    void a(int wheelDelta);
}
