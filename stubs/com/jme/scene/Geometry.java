// Stand-in for the unavailable 3D engine: base of drawable leaves with a default colour (written from the game's calls).
package com.jme.scene;

import com.jme.renderer.ColorRGBA;

public class Geometry extends Spatial {
    private ColorRGBA defaultColor = ColorRGBA.b;

    public Geometry() {
    }

    public Geometry(String name) {
        super(name);
    }

    public void b(ColorRGBA c) {
        defaultColor = c;
    }

    public void a(ColorRGBA c) {
        defaultColor = c;
    }
}
