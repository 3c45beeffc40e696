// Stand-in for the unavailable 3D engine: ring-shaped particle emitter shape (written from the game's calls).
package com.jme.math;

public class Ring {
    /**
     * These setters store nothing in this stub, unlike jME's Ring, which keeps its up vector and
     * radii to place emitted points.
     */
    public void a(Vector3f up) {
    }

    public void a(float radius) {
    }

    public void b(float radius) {
    }
}
