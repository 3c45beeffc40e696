// Stand-in for the unavailable 3D engine: camera-facing node (written from the game's calls).
package com.jme.scene;

public class BillboardNode extends Node {
    public BillboardNode(String name) {
        super(name);
    }

    /**
     * The alignment is ignored and nothing turns to face the camera, unlike jME's BillboardNode.
     */
    public void a(int alignment) {
    }
}
