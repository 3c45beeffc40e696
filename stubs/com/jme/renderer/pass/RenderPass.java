// Stand-in for the unavailable 3D engine: pass that draws its spatials with the renderer (written from the game's calls).
package com.jme.renderer.pass;

import com.jme.renderer.Renderer;
import com.jme.scene.Spatial;

public class RenderPass extends Pass {
    @Override
    protected void render(Renderer renderer) {
        for (Spatial spatial : spatials) {
            renderer.a(spatial);
        }
    }
}
