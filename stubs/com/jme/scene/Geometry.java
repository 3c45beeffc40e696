// Stand-in for the unavailable 3D engine: base of drawable leaves (written from the game's calls).
package com.jme.scene;

import com.jme.renderer.ColorRGBA;

public class Geometry extends Spatial {
    public Geometry() {
    }

    public Geometry(String name) {
        super(name);
    }

    public void b(ColorRGBA c) {
    }

    public void a(ColorRGBA c) {
    }
}
