// Stand-in for the unavailable 3D engine: face-cull state (written from the game's calls).
package com.jme.scene.state;

public class CullState extends RenderState {
    /**
     * The mode is ignored here, while jME's CullState keeps it.
     */
    public void a(int mode) {
    }
}
