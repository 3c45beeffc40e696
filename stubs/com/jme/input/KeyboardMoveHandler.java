// Stand-in for the unavailable 3D engine: keyboard movement part of the first-person handler, which the game never enables (written from the game's calls).
package com.jme.input;

public class KeyboardMoveHandler {
    KeyboardMoveHandler() {
    }

    /** Move speed. */
    public void b(float speed) {
    }
}
