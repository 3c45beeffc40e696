// Stand-in for the unavailable 3D engine: face-cull state, stored only (written from the game's calls).
package com.jme.scene.state;

public class CullState extends RenderState {
    private int mode;

    public void a(int mode) {
        this.mode = mode;
    }
}
