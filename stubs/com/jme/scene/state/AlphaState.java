// Stand-in for the unavailable 3D engine: blending / alpha-test state (written from the game's calls).
package com.jme.scene.state;

public class AlphaState extends RenderState {
    /**
     * Every setting of this state is ignored, unlike jME's AlphaState, which stores it.
     */
    public void a(boolean blend) {
    }

    public void a(int srcFunction) {
    }

    public void b(int dstFunction) {
    }

    public void b(boolean test) {
    }

    public void c(int testFunction) {
    }
}
