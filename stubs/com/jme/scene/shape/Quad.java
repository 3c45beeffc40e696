// Stand-in for the unavailable 3D engine: rectangle mesh centred on its origin (written from the game's calls).
package com.jme.scene.shape;

import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;

public class Quad extends TriMesh {
    private float width;
    private float height;

    public Quad() {
        init();
    }

    public Quad(String name) {
        super(name);
        init();
    }

    public Quad(String name, float w, float h) {
        super(name);
        init();
        b(w, h);
    }

    private void init() {
        // Only vertices and indices are set, while jME's Quad also fills normals and texture
        // coordinates.
        TriangleBatch batch = a(0);
        batch.c(BufferUtils.b(4));
        batch.a(BufferUtils.a_8(6).put(new int[] {0, 1, 2, 0, 2, 3}));
    }

    public void b(float w, float h) {
        width = w;
        height = h;
        FloatBuffer v = a(0).c_4();
        v.clear();
        v.put(-w / 2).put(h / 2).put(0);
        v.put(-w / 2).put(-h / 2).put(0);
        v.put(w / 2).put(-h / 2).put(0);
        v.put(w / 2).put(h / 2).put(0);
    }

    public void a(float w, float h) {
        b(w, h);
    }

    // Engine-internal: size for the renderer.
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
