// Stand-in for the unavailable 3D engine: axis-aligned box mesh (written from the game's calls).
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Box extends TriMesh {
    // Per face: normal axis and sign, then the two in-plane axes.
    private static final int[][] FACES = {{0, 1, 1, 2}, {0, -1, 2, 1}, {1, 1, 2, 0}, {1, -1, 0, 2}, {2, 1, 0, 1}, {2, -1, 1, 0}};

    public Box(String name, Vector3f center, float xExtent, float yExtent, float zExtent) {
        super(name);
        build(new float[] {center.a_6, center.b_5, center.c_3}, new float[] {xExtent, yExtent, zExtent});
    }

    public Box(String name, Vector3f min, Vector3f max) {
        super(name);
        build(new float[] {(min.a_6 + max.a_6) / 2, (min.b_5 + max.b_5) / 2, (min.c_3 + max.c_3) / 2},
                new float[] {(max.a_6 - min.a_6) / 2, (max.b_5 - min.b_5) / 2, (max.c_3 - min.c_3) / 2});
    }

    // 24 vertices (4 per face) and 36 indices; the game reads only their counts (instancing).
    private void build(float[] c, float[] ext) {
        FloatBuffer v = BufferUtils.b(24);
        IntBuffer idx = BufferUtils.a_8(36);
        float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int f = 0; f < 6; f++) {
            for (float[] uv : corners) {
                float[] p = new float[3];
                p[FACES[f][0]] = FACES[f][1];
                p[FACES[f][2]] = uv[0];
                p[FACES[f][3]] = uv[1];
                v.put(c[0] + p[0] * ext[0]).put(c[1] + p[1] * ext[1]).put(c[2] + p[2] * ext[2]);
            }
            int b = f * 4;
            idx.put(b).put(b + 1).put(b + 2).put(b).put(b + 2).put(b + 3);
        }
        // Only vertices and indices are set here, with no normals or texture coordinates, while
        // jME's Box fills those buffers too.
        TriangleBatch batch = a(0);
        batch.c(v);
        batch.a(idx);
    }
}
