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

    // 24 vertices (4 per face, own normals) and 36 indices.
    private void build(float[] c, float[] ext) {
        FloatBuffer v = BufferUtils.b(24);
        FloatBuffer n = BufferUtils.b(24);
        FloatBuffer t = BufferUtils.c(24);
        IntBuffer idx = BufferUtils.a_8(36);
        float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int f = 0; f < 6; f++) {
            int axis = FACES[f][0];
            int sign = FACES[f][1];
            for (float[] uv : corners) {
                float[] p = new float[3];
                float[] nn = new float[3];
                p[axis] = sign;
                nn[axis] = sign;
                p[FACES[f][2]] = uv[0];
                p[FACES[f][3]] = uv[1];
                v.put(c[0] + p[0] * ext[0]).put(c[1] + p[1] * ext[1]).put(c[2] + p[2] * ext[2]);
                n.put(nn[0]).put(nn[1]).put(nn[2]);
                t.put((uv[0] + 1) / 2).put((uv[1] + 1) / 2);
            }
            int b = f * 4;
            idx.put(b).put(b + 1).put(b + 2).put(b).put(b + 2).put(b + 3);
        }
        TriangleBatch batch = a(0);
        batch.c(v);
        batch.b(n);
        batch.a(t, 0);
        batch.a(idx);
    }
}
