// Stand-in for the unavailable 3D engine: particle effect that keeps its settings and draws nothing (written from the game's calls).
package com.jmex.effects.particles;

import com.jme.math.Ring;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Geometry;

/**
 * Only the start size, minimum lifetime and ring are stored for reading back; the other setters
 * drop their values, which jME's mesh keeps.
 */
public class ParticleMesh extends Geometry {
    private final ParticleController controller = new ParticleController();
    private Ring ring;
    private float startSize;
    private float minLifetime;

    ParticleMesh(String name) {
        super(name);
    }

    /** Emission rate. */
    public void c_5(int rate) {
    }

    /** Emission vector. */
    public void c(Vector3f v) {
    }

    /** Emit a burst now. */
    public void e() {
    }

    public void k(float value) {
    }

    public void j(float value) {
    }

    public void e(float value) {
    }

    public void f(float value) {
    }

    /** Start size. */
    public void d(float size) {
        startSize = size;
    }

    public float b_7() {
        return startSize;
    }

    /** End size. */
    public void c(float size) {
    }

    /** Minimum lifetime in ms. */
    public void h(float ms) {
        minLifetime = ms;
    }

    public float d_4() {
        return minLifetime;
    }

    /** Maximum lifetime in ms. */
    public void i(float ms) {
    }

    /** Maximum angle in radians. */
    public void g(float radians) {
    }

    /** Start colour. */
    public void c(ColorRGBA c) {
    }

    /** End colour. */
    public void d(ColorRGBA c) {
    }

    public void k(int type) {
    }

    public void m(int mode) {
    }

    /** Emission ring, null until set. */
    public Ring a_17() {
        return ring;
    }

    public void a(Ring ring) {
        this.ring = ring;
    }

    public void c(boolean flag) {
    }

    public void a(boolean flag) {
    }

    public ParticleController a_14() {
        return controller;
    }
}
