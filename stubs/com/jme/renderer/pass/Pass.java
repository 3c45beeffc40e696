// Stand-in for the unavailable 3D engine: base of the render passes, the spatials a pass draws (written from the game's calls).
package com.jme.renderer.pass;

import com.jme.renderer.Renderer;
import com.jme.scene.Spatial;

import java.util.ArrayList;
import java.util.List;

public abstract class Pass {
    protected final List<Spatial> spatials = new ArrayList<>();

    public void a(Spatial spatial) {
        spatials.add(spatial);
    }

    protected void render(Renderer renderer) {
    }
}
