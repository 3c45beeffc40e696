// Stand-in for the unavailable 3D engine: 4x4 transform matrix (written from the game's calls).
package com.jme.math;

import com.jme.util.export.Savable;

public class Matrix4f implements Savable {
    private final float[] m = new float[16]; // row-major

    public Matrix4f() {
        a_4();
    }

    public void a_4() {
        java.util.Arrays.fill(m, 0);
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    public void b(Quaternion q) {
        float n = q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w;
        float s = n > 0 ? 2 / n : 0;
        float xs = q.x * s, ys = q.y * s, zs = q.z * s;
        float xx = q.x * xs, xy = q.x * ys, xz = q.x * zs, xw = q.w * xs;
        float yy = q.y * ys, yz = q.y * zs, yw = q.w * ys;
        float zz = q.z * zs, zw = q.w * zs;
        m[0] = 1 - (yy + zz);
        m[1] = xy - zw;
        m[2] = xz + yw;
        m[4] = xy + zw;
        m[5] = 1 - (xx + zz);
        m[6] = yz - xw;
        m[8] = xz - yw;
        m[9] = yz + xw;
        m[10] = 1 - (xx + yy);
    }

    public void b(Vector3f t) {
        m[3] = t.a_6;
        m[7] = t.b_5;
        m[11] = t.c_3;
    }

    public void g(Vector3f v) {
        v.a(m[0] * v.a_6 + m[1] * v.b_5 + m[2] * v.c_3,
                m[4] * v.a_6 + m[5] * v.b_5 + m[6] * v.c_3,
                m[8] * v.a_6 + m[9] * v.b_5 + m[10] * v.c_3);
    }

    public void e(Vector3f v) {
        v.c(m[3], m[7], m[11]);
    }

    public Vector3f a_7() {
        return new Vector3f(m[3], m[7], m[11]);
    }

    public void a(Quaternion q) {
        q.fromRotation(m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]);
    }

    public Matrix3f a_9() {
        return new Matrix3f(new float[] {m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]});
    }
}
