// Stand-in for the unavailable 3D engine: triangle mesh owning batch 0 (written from the game's calls).
package com.jme.scene;

import com.jme.scene.batch.TriangleBatch;

public class TriMesh extends Geometry {
    TriangleBatch batch = new TriangleBatch();

    public TriMesh() {
    }

    public TriMesh(String name) {
        super(name);
    }

    /**
     * The index is ignored, so every call gives the one batch, whereas jME's TriMesh returns the
     * batch at that index.
     */
    public TriangleBatch a(int i) {
        return batch;
    }
}
