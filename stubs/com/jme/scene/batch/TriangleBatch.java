// Stand-in for the unavailable 3D engine: vertex, normal, colour, texture and index buffers of a mesh (written from the game's calls).
package com.jme.scene.batch;

import com.jme.bounding.BoundingVolume;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class TriangleBatch {
    private IntBuffer indices;
    private FloatBuffer vertices;
    private FloatBuffer normals;
    private FloatBuffer colors;
    private final ArrayList<FloatBuffer> texCoords = new ArrayList<>();

    public void a(IntBuffer b) {
        indices = b;
    }

    public void c(FloatBuffer b) {
        vertices = b;
    }

    public void b(FloatBuffer b) {
        normals = b;
    }

    public void a(FloatBuffer b, int unit) {
        while (texCoords.size() <= unit) {
            texCoords.add(null);
        }
        texCoords.set(unit, b);
    }

    public void a(FloatBuffer b) {
        colors = b;
    }

    public FloatBuffer c_4() {
        return vertices;
    }

    public Buffer a_15() {
        return indices;
    }

    public Buffer a_8() {
        return colors;
    }

    public Buffer b_4() {
        return normals;
    }

    public ArrayList<FloatBuffer> a_9() {
        return texCoords;
    }

    /**
     * Empty here, so no bounding volume is kept, while jME's batch stores it.
     */
    public void a(BoundingVolume b) {
    }

    public void c_3() {
    }

    public void a(int unit, float factor) {
    }
}
