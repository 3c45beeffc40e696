// Stand-in for the unavailable 3D engine: rotation quaternion (written from the game's calls).
package com.jme.math;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Quaternion {
    /**
     * The components are package-private here; jME's Quaternion exposes x, y, z and w as public
     * fields.
     */
    float x, y, z, w;

    public Quaternion() {
        w = 1;
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    private Quaternion set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    public Quaternion a(Quaternion q) {
        return set(q.x, q.y, q.z, q.w);
    }

    public Quaternion a_11(Vector3f direction, Vector3f up) {
        Vector3f zAxis = new Vector3f(direction).d();
        Vector3f xAxis = new Vector3f(up).d(zAxis.a_6, zAxis.b_5, zAxis.c_3).d();
        Vector3f yAxis = new Vector3f(zAxis).d(xAxis.a_6, xAxis.b_5, xAxis.c_3);
        return fromRotation(xAxis.a_6, yAxis.a_6, zAxis.a_6,
                xAxis.b_5, yAxis.b_5, zAxis.b_5,
                xAxis.c_3, yAxis.c_3, zAxis.c_3);
    }

    public Quaternion b(float angle, Vector3f axis) {
        Vector3f n = new Vector3f(axis).d();
        float s = (float) Math.sin(angle / 2);
        return set(n.a_6 * s, n.b_5 * s, n.c_3 * s, (float) Math.cos(angle / 2));
    }

    public Quaternion a_9() {
        float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return len == 0 ? this : set(x / len, y / len, z / len, w / len);
    }

    // Engine-internal: this = this * q (used by the scene graph for world rotations).
    public Quaternion multLocal(Quaternion q) {
        return set(w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    // Engine-internal: rotates v in place by this rotation and returns v.
    public Vector3f multLocal(Vector3f v) {
        float tx = 2 * (y * v.c_3 - z * v.b_5);
        float ty = 2 * (z * v.a_6 - x * v.c_3);
        float tz = 2 * (x * v.b_5 - y * v.a_6);
        return v.c(w * tx + y * tz - z * ty, w * ty + z * tx - x * tz, w * tz + x * ty - y * tx);
    }

    // Sets this from a (possibly scaled) rotation matrix given row by row.
    Quaternion fromRotation(float m00, float m01, float m02, float m10, float m11, float m12,
            float m20, float m21, float m22) {
        float t = m00 + m11 + m22;
        if (t > 0) {
            float s = (float) Math.sqrt(t + 1) * 2;
            return set((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, s / 4);
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
            return set(s / 4, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
            return set((m01 + m10) / s, s / 4, (m12 + m21) / s, (m02 - m20) / s);
        }
        float s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
        return set((m02 + m20) / s, (m12 + m21) / s, s / 4, (m10 - m01) / s);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
        out.writeFloat(w);
    }

    // The game's callers catch ClassNotFoundException around it.
    public void readExternal(ObjectInputStream in) throws IOException, ClassNotFoundException {
        set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Quaternion)) {
            return false;
        }
        Quaternion q = (Quaternion) o;
        return Float.compare(x, q.x) == 0 && Float.compare(y, q.y) == 0
                && Float.compare(z, q.z) == 0 && Float.compare(w, q.w) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Float.hashCode(x) + Float.hashCode(y)) + Float.hashCode(z)) + Float.hashCode(w);
    }
}
