// Stand-in for the unavailable 3D engine: depth-buffer state, stored only (written from the game's calls).
package com.jme.scene.state;

public class ZBufferState extends RenderState {
    private boolean writable = true;

    public void a(boolean writable) {
        this.writable = writable;
    }
}
