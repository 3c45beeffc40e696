// Stand-in for the unavailable 3D engine: ordered list of render passes (written from the game's calls).
package com.jme.renderer.pass;

import com.jme.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

public class BasicPassManager {
    private final List<Pass> passes = new ArrayList<>();

    public void a(Pass pass) {
        passes.add(pass);
    }

    /**
     * Ignores the time; jME's pass manager hands it to each pass's update.
     */
    public void a(float tpf) {
    }

    public void a(Renderer renderer) {
        for (Pass pass : passes) {
            pass.render(renderer);
        }
    }
}
