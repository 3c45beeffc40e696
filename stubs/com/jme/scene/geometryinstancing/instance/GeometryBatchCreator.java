// Stand-in for the unavailable 3D engine: merges batch instances into one batch (written from the game's calls).
package com.jme.scene.geometryinstancing.instance;

import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;

import java.util.ArrayList;

public class GeometryBatchCreator {
    private final ArrayList<GeometryBatchInstance> instances = new ArrayList<>();

    public void a() {
        instances.clear();
    }

    public void a(GeometryBatchInstance instance) {
        instances.add(instance);
    }

    public int a_4() {
        int n = 0;
        for (GeometryBatchInstance i : instances) {
            n += i.vertexCount();
        }
        return n;
    }

    public int b() {
        int n = 0;
        for (GeometryBatchInstance i : instances) {
            n += i.indexCount();
        }
        return n;
    }

    // Commit into the batch's buffers: drawing only, so nothing is written.
    public void a(TriangleBatch batch) {
    }
}
