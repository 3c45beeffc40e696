// Stand-in for the unavailable 3D engine: on-screen mouse pointer quad (written from the game's calls).
package com.jme.input;

import com.jme.math.Vector3f;
import com.jme.scene.shape.Quad;

public abstract class Mouse extends Quad {
    protected Mouse(String name) {
        super(name);
    }

    /** Hot-spot offset; the pointer is placed by the game, so it is not used. */
    public void c(Vector3f offset) {
    }
}
