// Stand-in for the unavailable 3D engine: mouse pointer placed in screen coordinates (written from the game's calls).
package com.jme.input;

public class AbsoluteMouse extends Mouse {
    public AbsoluteMouse(String name, int width, int height) {
        // Width and height are ignored in this stub, unlike jME's AbsoluteMouse, which keeps the
        // pointer within them.
        super(name);
    }
}
