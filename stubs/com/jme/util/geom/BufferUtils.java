// Stand-in for the unavailable 3D engine: direct buffer factory (written from the game's calls).
package com.jme.util.geom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class BufferUtils {
    private BufferUtils() {
    }

    public static IntBuffer a_8(int n) {
        return ByteBuffer.allocateDirect(4 * n).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    // n vertices of 3 floats.
    public static FloatBuffer b(int n) {
        return d(3 * n);
    }

    // n vertices of 2 floats.
    public static FloatBuffer c(int n) {
        return d(2 * n);
    }

    public static FloatBuffer d(int n) {
        return ByteBuffer.allocateDirect(4 * n).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
