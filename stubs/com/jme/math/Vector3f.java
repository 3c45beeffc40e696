// Stand-in for the unavailable 3D engine: 3-component float vector (written from the game's calls).
package com.jme.math;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

/**
 * Unlike jME's Vector3f, which also implements Savable, this stub is only Externalizable and
 * Cloneable.
 */
public class Vector3f implements Externalizable, Cloneable {
    public static final Vector3f a_5 = new Vector3f(0, 0, 0);
    public static final Vector3f b_4 = new Vector3f(1, 0, 0);
    public static final Vector3f c = new Vector3f(0, 1, 0);
    public static final Vector3f d = new Vector3f(0, 0, 1);
    public static final Vector3f e = new Vector3f(1, 1, 1);

    public float a_6;
    public float b_5;
    public float c_3;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        a_6 = x;
        b_5 = y;
        c_3 = z;
    }

    public Vector3f(Vector3f v) {
        this(v.a_6, v.b_5, v.c_3);
    }

    public Vector3f a(float x, float y, float z) {
        a_6 = x;
        b_5 = y;
        c_3 = z;
        return this;
    }

    public Vector3f a(Vector3f v) {
        return a(v.a_6, v.b_5, v.c_3);
    }

    public Vector3f a(float s) {
        return new Vector3f(a_6 * s, b_5 * s, c_3 * s);
    }

    public Vector3f b(Vector3f v) {
        return new Vector3f(a_6 + v.a_6, b_5 + v.b_5, c_3 + v.c_3);
    }

    public Vector3f b(float s) {
        return a(a_6 * s, b_5 * s, c_3 * s);
    }

    public Vector3f b(float x, float y, float z) {
        return new Vector3f(a_6 + x, b_5 + y, c_3 + z);
    }

    public Vector3f c(Vector3f v) {
        return c(v.a_6, v.b_5, v.c_3);
    }

    public Vector3f c(float x, float y, float z) {
        return a(a_6 + x, b_5 + y, c_3 + z);
    }

    public Vector3f d() {
        float len = a_5();
        return len == 0 ? this : b(1f / len);
    }

    public Vector3f d(float x, float y, float z) {
        return a(b_5 * z - c_3 * y, c_3 * x - a_6 * z, a_6 * y - b_5 * x);
    }

    public Vector3f e(float x, float y, float z) {
        return new Vector3f(a_6 - x, b_5 - y, c_3 - z);
    }

    public Vector3f f(Vector3f v) {
        return a(a_6 * v.a_6, b_5 * v.b_5, c_3 * v.c_3);
    }

    public Vector3f g(Vector3f v) {
        return a(a_6 / v.a_6, b_5 / v.b_5, c_3 / v.c_3);
    }

    public Vector3f h(Vector3f v) {
        return new Vector3f(a_6 - v.a_6, b_5 - v.b_5, c_3 - v.c_3);
    }

    public Vector3f i(Vector3f v) {
        return a(a_6 - v.a_6, b_5 - v.b_5, c_3 - v.c_3);
    }

    public float a_5() {
        return (float) Math.sqrt(b());
    }

    public float b() {
        return a_6 * a_6 + b_5 * b_5 + c_3 * c_3;
    }

    public float c_3(Vector3f v) {
        return (float) Math.sqrt(b_4(v));
    }

    public float b_4(Vector3f v) {
        float dx = a_6 - v.a_6, dy = b_5 - v.b_5, dz = c_3 - v.c_3;
        return dx * dx + dy * dy + dz * dz;
    }

    public float dot(Vector3f v) {
        return a_6 * v.a_6 + b_5 * v.b_5 + c_3 * v.c_3;
    }

    public Vector3f a_6() {
        return new Vector3f(-a_6, -b_5, -c_3);
    }

    public Vector3f a_9(float x) {
        a_6 = x;
        return this;
    }

    public Vector3f b_6(float y) {
        b_5 = y;
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeFloat(a_6);
        out.writeFloat(b_5);
        out.writeFloat(c_3);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        a_6 = in.readFloat();
        b_5 = in.readFloat();
        c_3 = in.readFloat();
    }

    // The game's callers with an ObjectInputStream catch ClassNotFoundException around it.
    public void readExternal(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readExternal((ObjectInput) in);
    }

    @Override
    public Vector3f clone() {
        return new Vector3f(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector3f)) {
            return false;
        }
        Vector3f v = (Vector3f) o;
        return Float.compare(a_6, v.a_6) == 0 && Float.compare(b_5, v.b_5) == 0 && Float.compare(c_3, v.c_3) == 0;
    }

    @Override
    public int hashCode() {
        // The hash differs from jME's, which starts from 37 and mixes Float.floatToIntBits of each
        // component.
        return 31 * (31 * Float.hashCode(a_6) + Float.hashCode(b_5)) + Float.hashCode(c_3);
    }

    @Override
    public String toString() {
        // Prints "(x, y, z)", while jME's Vector3f prints the class name followed by " [X=…, Y=…,
        // Z=…]".
        return "(" + a_6 + ", " + b_5 + ", " + c_3 + ")";
    }
}
