// Stand-in for the unavailable 3D engine: base of the render states (written from the game's calls).
package com.jme.scene.state;

public abstract class RenderState {
    /**
     * The flag is ignored, while jME's render states store it.
     */
    public void c(boolean enabled) {
    }
}
