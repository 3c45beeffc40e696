// Stand-in for the unavailable 3D engine: camera frame (written from the game's calls).
package com.jme.renderer;

import com.jme.math.Vector3f;

public class Camera {
    private Vector3f location = new Vector3f();
    private final Vector3f left = new Vector3f(-1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f direction = new Vector3f(0, 0, -1);

    // The viewport size is not used by anything that reads the camera back.
    public Camera(int width, int height) {
    }

    public Vector3f a_4() {
        return location;
    }

    public Vector3f b_4() {
        return direction;
    }

    public Vector3f c() {
        return left;
    }

    public Vector3f d_3() {
        return up;
    }

    public void a(Vector3f location) {
        this.location = location;
    }

    // Projection is only needed for drawing.
    public void a(float fovY, float aspect, float near, float far) {
    }

    public void a_5() {
    }
}
