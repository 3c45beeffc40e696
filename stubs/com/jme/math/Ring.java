// Stand-in for the unavailable 3D engine: ring-shaped particle emitter shape, stored only (written from the game's calls).
package com.jme.math;

public class Ring {
    private Vector3f up;
    private float innerRadius;
    private float outerRadius;

    public void a(Vector3f up) {
        this.up = up;
    }

    public void a(float radius) {
        innerRadius = radius;
    }

    public void b(float radius) {
        outerRadius = radius;
    }
}
