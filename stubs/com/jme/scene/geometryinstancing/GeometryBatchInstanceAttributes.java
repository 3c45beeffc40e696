// Stand-in for the unavailable 3D engine: placement and colour of one batch instance (written from the game's calls).
package com.jme.scene.geometryinstancing;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

public class GeometryBatchInstanceAttributes {
    private final Vector3f translation;
    private final Vector3f scale;
    private final Vector3f rotation;
    private ColorRGBA color;

    public GeometryBatchInstanceAttributes(Vector3f translation, Vector3f scale, Vector3f rotation, ColorRGBA color) {
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
        this.rotation = new Vector3f(rotation);
        this.color = color;
    }

    public void a(Vector3f t) {
        translation.a(t);
    }

    public Vector3f a_4() {
        return scale;
    }

    public void b(Vector3f r) {
        rotation.a(r);
    }

    public void a(ColorRGBA c) {
        color = c;
    }

    public void a() {
    }
}
