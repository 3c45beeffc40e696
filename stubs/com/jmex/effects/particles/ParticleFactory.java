// Stand-in for the unavailable 3D engine: creates particle effects, drawn as nothing (written from the game's calls).
package com.jmex.effects.particles;

public class ParticleFactory {
    /**
     * Ignores count, where jME allocates that many particles.
     */
    public static ParticleMesh a(String name, int count) {
        return new ParticleMesh(name);
    }
}
