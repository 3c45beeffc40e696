// Stand-in for the unavailable 3D engine: blending / alpha-test state, stored only (written from the game's calls).
package com.jme.scene.state;

public class AlphaState extends RenderState {
    private boolean blend;
    private int srcFunction;
    private int dstFunction;
    private boolean test;
    private int testFunction;

    public void a(boolean blend) {
        this.blend = blend;
    }

    public void a(int srcFunction) {
        this.srcFunction = srcFunction;
    }

    public void b(int dstFunction) {
        this.dstFunction = dstFunction;
    }

    public void b(boolean test) {
        this.test = test;
    }

    public void c(int testFunction) {
        this.testFunction = testFunction;
    }
}
