// Stand-in for the unavailable 3D engine: bloom pass, unsupported without a GPU and drawing nothing; it keeps the fade level and speed the game reads back (written from the game's calls).
package com.jmex.effects.glsl;

import com.jme.renderer.Camera;
import com.jme.renderer.pass.Pass;

public class BloomRenderPass extends Pass {
    private float level;
    private float speed;

    /**
     * Ignores camera and renderScale, while jME's pass builds its render textures and shaders from
     * them.
     */
    public BloomRenderPass(Camera camera, int renderScale) {
    }

    public boolean a_4() {
        return false;
    }

    public void a(boolean flag) {
    }

    // The game fades levels in and out through level (c) and speed (b), reading them back.
    public void c(float level) {
        this.level = level;
    }

    public float getLevel() {
        return level;
    }

    public void b(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void d(float cutoff) {
    }

    public void a() {
    }
}
