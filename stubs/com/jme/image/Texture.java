// Stand-in for the unavailable 3D engine: texture settings and image, no GPU copy (written from the game's calls).
package com.jme.image;

import com.jme.math.Vector3f;

public class Texture {
    private Image image;
    private Vector3f scale = new Vector3f(1, 1, 1);
    private Vector3f translation = new Vector3f();

    /**
     * Filters, wrap, environment mode and anisotropy are dropped in this stub, unlike jME's
     * Texture, which keeps them for the renderer.
     */
    public void a(int minFilter) {
    }

    public void c(int magFilter) {
    }

    public void d(int wrap) {
    }

    public void i(int envMode) {
    }

    public void a(float anisotropy) {
    }

    public void a(Image image) {
        this.image = image;
    }

    public void a(Vector3f scale) {
        this.scale = scale;
    }

    public Vector3f a_11() {
        return scale;
    }

    public void b(Vector3f translation) {
        this.translation = translation;
    }

    public Vector3f b_5() {
        return translation;
    }
}
