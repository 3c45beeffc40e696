// Stand-in for the unavailable 3D engine: one placed copy of a source batch (written from the game's calls).
package com.jme.scene.geometryinstancing;

import com.jme.scene.batch.TriangleBatch;

public class GeometryBatchInstance {
    private final TriangleBatch source;
    private final GeometryBatchInstanceAttributes attributes;

    public GeometryBatchInstance(TriangleBatch source, GeometryBatchInstanceAttributes attributes) {
        this.source = source;
        this.attributes = attributes;
    }

    public GeometryBatchInstanceAttributes a() {
        return attributes;
    }

    // Engine-internal: sizes for GeometryBatchCreator.
    public int vertexCount() {
        return source.c_4().limit() / 3;
    }

    public int indexCount() {
        return source.a_15().limit();
    }
}
