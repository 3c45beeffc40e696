// Stand-in for the unavailable 3D engine: depth-buffer state (written from the game's calls).
package com.jme.scene.state;

public class ZBufferState extends RenderState {
    /**
     * The flag is ignored here, while jME's ZBufferState keeps it.
     */
    public void a(boolean writable) {
    }
}
