// Stand-in for the unavailable 3D engine: particle animation controller, no-op (written from the game's calls).
package com.jmex.effects.particles;

public class ParticleController {
    ParticleController() {
    }

    /** Active. */
    public void a(boolean active) {
    }

    public void b(boolean flag) {
    }
}
