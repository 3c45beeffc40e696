package velretia.grapple;

import collision.CollisionInfo;
import collision.CollisionWorld;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import app.misc.LaserBeam;
import app.misc.ModelLoader;

import velretia.Colors;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.ParticleEffects;
import velretia.SaveData;
import velretia.octree.SolidOctreeNode;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Manages the grappling hook weapon, including bolt firing, visual effects and active state.
 */
public final class GrappleController implements Externalizable {

    /**
     * Set to true only in update, once the current bolt reports attached; reset and clearAll set
     * it back to false.
     */
    private boolean active = false;

    /*
     * Non-Serialized
     */
    private GrappleBolt bolt;
    /**
     * Holds every bolt fired, including released ones, so they keep getting updated; only clearAll
     * empties it.
     */
    private ArrayList bolts;
    private LaserBeam rope;
    private ParticleMesh particles;
    private GrappleState state = GrappleState.NO;
    public Node hookModel;
    private static ParticleMesh aimParticles;
    private float recoilOffset = 0;
    private float recoilTime = 0;

    /**
     * Static scratch vectors are shared by all controllers, so their contents are only meaningful
     * within a single call.
     */
    private static Vector3f tmpVector = new Vector3f();
    private CollisionInfo hitResult = new CollisionInfo();


    /**
     * Constructs the hook controller and initializes its visual effects.
     */
    public GrappleController() {
        // init laser
        rope = new LaserBeam("LaserQuad", 0.8f, 3, true);
        // Starts in mode 2, the same mode reset uses, so a fresh controller looks idle.
        rope.d(2);
        rope.setColor(Colors.GREEN);
        GameContext.sceneRoot.a(rope);
        GameContext.sceneRoot.o();
        // create bolts
        bolts = new ArrayList();

        // init hook particles
        particles = ParticleEffects.createHookEffect();
        GameContext.sceneRoot.a(particles);
        particles.c_5(0);
    }

    /**
     * Loads the hook model and endpoint particle effects.
     */
    public final void loadModel() {
        // Must run before the first update or teleport, because both use hookModel.
        hookModel = ModelLoader.loadModel("/data/model/hook_device01");
        hookModel.a(GameTextures.deviceTexture);
        hookModel.d(2);
        hookModel.b_(1f);
        hookModel.g(Integer.MIN_VALUE);
        aimParticles = ParticleEffects.createSmallHookImpactEffect();
        aimParticles.b_(0.2f);
        aimParticles.a(-1.3f, -2f, 0.8f);
        hookModel.a(aimParticles);
        GameContext.player.a(hookModel);
    }

    /**
     * Returns whether a bolt is currently attached and the rope effect is active.
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Returns the current attached hook position, or null when no active attachment exists.
     */
    public final Vector3f getAttachPoint() {
        // Returns null when there is no bolt, it is not attached, it has no anchor node, or the
        // anchor no longer accepts the bolt's slot.
        SolidOctreeNode node = this.bolt != null ? this.bolt.getAttachedTo() : null;
        if (this.bolt == null || !this.bolt.isAttached() || node == null ||
            !node.isOpen(this.bolt.getSlot())) {
            return null;
        }

        return this.bolt.getTip();
    }

    /**
     * Fires a grappling bolt from the player's current aim position.
     */
    public final void fire() {
        // Further shots are ignored until reset or clearAll returns the state to NO.
        if (state != GrappleState.NO) {
            return;
        }

        // Every shot uses slot 1, which is the slot releasePrimary checks for.
        int slot = 1;

        GameContext.gameStats.levelStats.hookShots++;
        SaveData.hookShots++;

        // launch bolt from gun
        this.recoilTime = 0.1f;
        // Cloned because the camera vector is changed in place elsewhere, and the bolt must keep
        // its own launch point.
        Vector3f start = GameContext.camera.a_4().clone();
        Vector3f direction = GameContext.camera.b_4();
        this.aimParticles.c(direction);
        aimParticles.a(0, true);
        aimParticles.e();

        GrappleBolt newBolt = new GrappleBolt(slot, start, direction);
        // Added before reset, so the previous bolt stays in the list and keeps updating after it
        // is released.
        this.bolts.add(newBolt);

        // reset bolt
        this.reset();

        // install bolt
        if (this.bolt != null) {
            this.bolt.active = false;
        }

        // The new bolt stays inactive until update sees it attached.
        this.bolt = newBolt;

        // play sound
        if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
            GameSounds.hookShotSound.a();
        }
        // Set last, because the reset above puts the state back to NO.
        state = GrappleState.PRIMARY;
    }

    /**
    * Releases the rope if and only if it is the primary rope.
    */
    public final void releasePrimary() {
        // release current bolt when it uses slot 1
        if (this.bolt != null && this.bolt.getSlot() == 1) {
            // reset bolt and rope
            this.reset();
        }
    }

    /**
     * Resets the previous rope and shuts off the rope effect.
     */
    public final void reset() {
        if (this.bolt != null) {
            this.bolt.active = false;
            this.bolt = null;
        }
        this.active = false;
        this.rope.d(2);
        // stop sound
        if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
            GameSounds.hookingSound.b();
        }
        this.particles.c_5(0);
        state = GrappleState.NO;
    }

    /**
     * Updates grapple audio, particles, beam state and bolt motion for the current frame.
     */
    public final void update(float dt) {
        // Runs once per attachment, since setting active blocks it from running again.
        if (!this.active && this.bolt != null && this.bolt.isAttached()) {
            this.active = true;
            this.rope.d(1);
            // start sound
            if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
                GameSounds.hookingSound.a();
            }
            this.particles.c_5(30);
        }

        // update recoil
        if (this.recoilTime > 0) {
            this.recoilTime -= dt;
            this.recoilOffset += dt*4;
            if (this.recoilOffset > 0.4f) {
                this.recoilOffset = 0.4f;
            }
        } else if (this.recoilOffset > 0) {
            this.recoilOffset -= dt;
            if (this.recoilOffset < 0) {
                this.recoilOffset = 0;
            }
        }
        // Applied every frame, even when no bolt exists, so the recoil animation always plays out.
        this.hookModel.a_12(0).i_3().a(0,recoilOffset,0);

        if (this.active) {
            this.particles.a(GameContext.player.getMotion().getPosition());
        }

        // update rope
        if (this.active) {
            float tpf = dt;
            SolidOctreeNode node = this.bolt.getAttachedTo();
            // The rope is dropped as soon as the anchor goes away or stops accepting this bolt's
            // slot.
            if (this.bolt == null || !this.bolt.isAttached() || node == null ||
                !node.isOpen(this.bolt.getSlot())) {
                this.reset();
            } else {
                tmpVector.a(GameContext.camera.a_4());
                // The rope starts 2.35 units below the camera rather than at the eye point.
                tmpVector.b_5 += -2.35f;
                this.rope.updateBeam(tmpVector, this.bolt.getTip(), tpf);
                if (node != null) {
                    // Drains the anchor at 55 units per second of attachment, so 0.5 s drains
                    // 27.5.
                    node.addFill(-tpf * 55);
                }
            }

            // Counts seconds spent attached.
            SaveData.hookTime += dt;
        }

        // check for collision
        if (this.bolt != null && this.active && this.bolt != null) {
            tmpVector2.a(GameContext.camera.a_4());
            Vector3f origin = tmpVector2.e(0, 0.5f, 0);
            Vector3f tip = this.bolt.getTip();
            // release the rope when something blocks the line to the tip
            GameContext.collisionWorld.sweep(hitResult, origin, tip, CollisionWorld.LAYER_TRIGGER);
            if (hitResult.box != null && hitResult.fraction < 0.98f) {
                this.reset();
            }
        }

        // update bolts
        for (int i = 0; i < this.bolts.size(); i++) {
            ((GrappleBolt)this.bolts.get(i)).update(dt);
        }
    }

    private static Vector3f tmpVector2 = new Vector3f();

    /**
     * Releases every bolt tracked by the controller.
     */
    public final void clearAll() {
        for (GrappleBolt bolt : (ArrayList<GrappleBolt>)this.bolts) {
            bolt.d();
        }
        this.bolts.clear();

        if (this.bolt != null) {
            this.bolt.d();
            this.bolt = null;
        }

        // Like reset, this stops the hooking sound and the hook particles.
        this.state = GrappleState.NO;
        this.rope.d(2);
        this.active = false;
        if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
            GameSounds.hookingSound.b();
        }
        this.particles.c_5(0);
    }

    /* Serializable */
    private boolean saved = false;

    /**
     * Stores grapple-controller save settings in the supplied output stream.
     */
    public final void writeExternal(ObjectOutput output) throws IOException {
        // Only the saved flag is persisted; bolts, rope and state are rebuilt at runtime.
        output.writeBoolean(this.saved);
    }

    /**
     * Reads grapple-controller save settings from the supplied input stream.
     */
    public final void readExternal(ObjectInput input) throws IOException {
        // Bolts in flight are discarded before reading. The stream must hold exactly the one
        // boolean that writeExternal writes.
        this.clearAll();
        this.saved = input.readBoolean();
    }
}
