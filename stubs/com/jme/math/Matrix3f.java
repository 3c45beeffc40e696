// Stand-in for the unavailable 3D engine: 3x3 float matrix (written from the game's calls).
package com.jme.math;

public class Matrix3f {
    private final float[] m;

    // Row-major values; only Matrix4f creates these.
    Matrix3f(float[] rowMajor) {
        m = rowMajor;
    }

    public Vector3f a(int column) {
        return new Vector3f(m[column], m[3 + column], m[6 + column]);
    }

    public float a_8() {
        return m[0] * (m[4] * m[8] - m[5] * m[7])
                - m[1] * (m[3] * m[8] - m[5] * m[6])
                + m[2] * (m[3] * m[7] - m[4] * m[6]);
    }
}
