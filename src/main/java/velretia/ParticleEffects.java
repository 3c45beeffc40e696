/*
 * Builds ParticleMesh objects for seven kinds of effect. The constructor loads particle.png and
 * health.png and creates one alpha, two texture and one z-buffer state in static fields, and every
 * factory method attaches those same shared objects to each mesh it makes, so the constructor has
 * to run first. Each factory takes a fresh mesh from ParticleFactory, sets its numbers and two
 * ColorRGBA values, and finishes with o() and c(false).
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.math.Ring;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jmex.effects.particles.ParticleFactory;
import com.jmex.effects.particles.ParticleMesh;

public final class ParticleEffects {
    /**
     * Until the constructor runs, these four fields are null and the factory methods pass null to
     * mesh.a; constructing again replaces them, while meshes already built keep the earlier
     * objects.
     */
    private static AlphaState alphaState;
    private static TextureState particleTexture;
    private static TextureState healthTexture;
    private static ZBufferState zBufferState;

    public ParticleEffects() {
        DisplaySystem displaySystem = DisplaySystem.a_6();
        // A single alpha state is shared by every mesh below, so a change here affects all effects
        // at once.
        alphaState = displaySystem.a_9().a_4();
        alphaState.a(true);
        alphaState.a(4);
        alphaState.b(5);
        alphaState.b(true);
        alphaState.c(4);
        
        // particle.png is used by every effect except the checkpoint one, which takes health.png
        // from the second texture state.
        particleTexture = displaySystem.a_9().a_12();
        particleTexture.a(TextureManager.a(GameContext.class.getResource("/data/texture/particle.png"), 6, 1));
        particleTexture.c(true);
        
        healthTexture = displaySystem.a_9().a_12();
        healthTexture.a(TextureManager.a(GameContext.class.getResource("/data/texture/health.png"), 6, 1));
        healthTexture.c(true);

        zBufferState = displaySystem.a_9().a_14();
        zBufferState.c(true);
        zBufferState.a(false);
    }

    /** Creates the green teleporter effect. */
	public static ParticleMesh createTeleporterEffect() {
		ParticleMesh mesh = ParticleFactory.a("TeleporterEffect", 100);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.007F);
		mesh.d(0.15F);
		mesh.c(0.1F);
		mesh.e(3.0F);
		mesh.h(800.0F);
		mesh.i(900.0F);
		mesh.c(new ColorRGBA(0.8F, 1.0F, 0.8F, 0.8F));
		mesh.d(new ColorRGBA(0.2F, 1.0F, 0.2F, 0.0F));
		mesh.k(4);
		Ring ring;
		// The Ring is created only when a_17() returns null, so a mesh that already has one keeps
		// it.
		if (mesh.a_17() == null) {
			ring = new Ring();
			ring.a(Vector3f.c);
			ring.a(2.0F);
			ring.b(2.0F);
			mesh.a(ring);
		}

		mesh.g(0.0F);
		mesh.f(0.0F);
		mesh.a_14().b(true);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates the red checkpoint effect. */
	public static ParticleMesh createCheckpointEffect() {
		// Uses the same numbers as the teleporter except for 60 particles, j 0.005, c 0.05, the
		// red-tinted colours and the health texture.
		ParticleMesh mesh = ParticleFactory.a("CheckpointEffect", 60);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.005F);
		mesh.d(0.15F);
		mesh.c(0.05F);
		mesh.e(3.0F);
		mesh.h(800.0F);
		mesh.i(900.0F);
		mesh.c(new ColorRGBA(1.0F, 0.8F, 0.8F, 0.8F));
		mesh.d(new ColorRGBA(1.0F, 0.2F, 0.2F, 0.0F));
		mesh.k(4);
		Ring ring;
		if (mesh.a_17() == null) {
			ring = new Ring();
			ring.a(Vector3f.c);
			ring.a(2.0F);
			ring.b(2.0F);
			mesh.a(ring);
		}

		mesh.g(0.0F);
		mesh.f(0.0F);
		mesh.a_14().b(true);
		mesh.a(healthTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates the hook impact effect. */
	public static ParticleMesh createHookImpactEffect() {
		ParticleMesh mesh = ParticleFactory.a("HookImpactEffect", 50);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.045F);
		mesh.d(1.2F);
		mesh.c(0.5F);
		mesh.h(300.0F);
		mesh.i(400.0F);
		mesh.c(ColorRGBA.b);
		mesh.d(new ColorRGBA(0.2F, 1.0F, 0.2F, 0.0F));
		// 1.3962634 is 80 degrees in radians.
		mesh.g(1.3962634F);
		mesh.f(0.0F);
		mesh.m(0);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates a smaller hook impact effect. */
	public static ParticleMesh createSmallHookImpactEffect() {
		// Shares the name HookImpactEffect with the larger version, so the name alone does not
		// tell the two apart.
		ParticleMesh mesh = ParticleFactory.a("HookImpactEffect", 30);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.03F);
		mesh.d(1.0F);
		mesh.c(0.1F);
		mesh.a(false);
		mesh.h(200.0F);
		mesh.i(250.0F);
		mesh.c(ColorRGBA.b);
		mesh.d(new ColorRGBA(0.2F, 1.0F, 0.2F, 0.0F));
		mesh.g(1.3962634F);
		mesh.f(0.0F);
		mesh.m(0);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates the crystal effect. */
	public static ParticleMesh createCrystalEffect() {
		ParticleMesh mesh = ParticleFactory.a("CrystalEffect", 30);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.005F);
		mesh.d(0.1F);
		mesh.c(0.05F);
		mesh.h(250.0F);
		mesh.i(350.0F);
		mesh.c(new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
		mesh.d(new ColorRGBA(1.0F, 1.0F, 1.0F, 0.0F));
		// 6.2831855 is a full turn, 2π radians.
		mesh.g(6.2831855F);
		mesh.a_14().b(true);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates the hook effect. */
	public static ParticleMesh createHookEffect() {
		ParticleMesh mesh = ParticleFactory.a("HookEffect", 11);
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.001F);
		mesh.d(0.8F);
		mesh.c(0.6F);
		mesh.h(200.0F);
		mesh.i(300.0F);
		mesh.c(Colors.GREEN);
		mesh.d(new ColorRGBA(0.2F, 1.0F, 0.2F, 0.0F));
		mesh.g(6.2831855F);
		mesh.a_14().b(true);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}

	/** Creates a star effect with randomized size, lifetime and color. */
	public static ParticleMesh createStarEffect() {
		// nextInt(2) returns 0 or 1, so each star mesh gets 3 or 4 particles.
		ParticleMesh mesh = ParticleFactory.a("StarEffect", 3 + FastMath.a.nextInt(2));
		mesh.c(Vector3f.c);
		mesh.k(1.0F);
		mesh.j(0.005F);
		// d gets a value from 80 up to but not including 105, and c is set to 0.8 times what b_7()
		// returns; for example, 100 gives 80.
		mesh.d(80.0F + 25.0F * FastMath.a.nextFloat());
		mesh.c(mesh.b_7() * 0.8F);
		// h gets a value from 700 up to but not including 2700, and i is set from d_4().
		mesh.h(700.0F + 2000.0F * FastMath.a.nextFloat());
		mesh.i(mesh.d_4());
		mesh.c(new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
		// Each of red, green and blue is between 0.5 and 1.0, with alpha 0, so the second colour
		// varies per star.
		mesh.d(
				new ColorRGBA(0.5F + FastMath.a.nextFloat() / 2.0F,
						0.5F + FastMath.a.nextFloat() / 2.0F,
						0.5F + FastMath.a.nextFloat() / 2.0F,
						0.0F));
		mesh.g(6.2831855F);
		mesh.a_14().b(true);
		mesh.m(1);
		mesh.a(particleTexture);
		mesh.a(alphaState);
		mesh.a(zBufferState);
		mesh.o();
		mesh.c(false);
		return mesh;
	}
}
