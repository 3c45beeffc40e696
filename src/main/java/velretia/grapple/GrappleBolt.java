/*
 * Models one fired grappling bolt that, on each update while moving, sweeps a sensor-layer
 * collision test from its last position to its current one. On its first hit, the bolt stops, is
 * placed in the level or with the hit body, and decides whether to attach. It attaches only to a
 * solid or animated octree node whose isOpen accepts its slot, while trigger nodes record it as a
 * target instead. Hits and misses are counted in SaveData, and impact sounds scale with the
 * distance to the player. The constructor shares the static model that loadAssets sets, and all
 * bolts reuse one static spark effect.
 */
package velretia.grapple;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.TriMesh;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import app.misc.ModelLoader;

import collision.CollisionInfo;
import collision.CollisionWorld;

import velretia.Colors;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.ParticleEffects;
import velretia.SaveData;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.SolidOctreeNode;
import velretia.octree.TargetingNode;
import velretia.octree.TypedOctreeNode;

/**
 * Represents a single fired grappling bolt and its impact behavior.
 */
public final class GrappleBolt extends TypedOctreeNode {

    /**
     * lastPosition is the start of each sweep segment and is advanced every step the bolt flies
     * without hitting.
     */
    private Vector3f velocity, lastPosition;
    /**
     * moving turns false at the first hit and is never set back, so each bolt sweeps only until it
     * strikes something.
     */
    private boolean attached = false, moving = true;
    private int slot = 0;
    public boolean active = true;
    private SolidOctreeNode attachedTo;
    private ColorRGBA color;

    private static Node boltModel;
    private SharedNode model;
    private Vector3f orientation;
    private static ParticleMesh sparks;


    /**
     * Creates a bolt launched from the given start point toward the supplied direction.
     */
    public GrappleBolt(int slot, Vector3f start, Vector3f direction) {
        // The first bolt built creates the spark effect and adds it to the scene root; every later
        // bolt reuses it.
        if (sparks == null) {
            sparks = ParticleEffects.createHookImpactEffect();
            GameContext.sceneRoot.a(sparks);
        }

        this.type = NodeType.NODE_BOLT;
        this.velocity = direction.a(344 * GameContext.getBoltSpeedScale());
        this.slot = slot;

        this.model = new SharedNode("BoltModel", boltModel);
        this.model.a(GameTextures.boltTexture);
        this.model.o();
        this.orientation = GameContext.camera.d_3().clone();
        this.model.b_4().a_11(direction.a_6(), this.orientation);
        this.a(this.model);
        this.color = Colors.GREEN.clone();
        ((TriMesh)this.model.a_12(0)).b(this.color);

        this.a(start);
        // Starting lastPosition at the launch point makes the first sweep begin there.
        this.lastPosition = start.clone();

        GameContext.sceneRoot.a(this);
        GameContext.sceneRoot.o();
    }

    /**
     * Loads the bolt model asset during game initialization.
     */
    public static void loadAssets() {
        boltModel = ModelLoader.loadModel("/data/model/hook_bolt01");
        boltModel.b_(0.5f);
    }

    /**
     * Returns whether the bolt is attached to a surface.
     */
    public final boolean isAttached() {
        return this.attached;
    }

    /**
     * Returns the octree node currently receiving the bolt attachment.
     */
    public final SolidOctreeNode getAttachedTo() {
        return this.attachedTo;
    }

    /**
     * Returns the attachment slot assigned to this bolt.
     */
    public final int getSlot() {
        return this.slot;
    }

    /**
     * Returns the current world-space bolt tip position.
     */
    public final Vector3f getTip() {
        return this.f();
    }

    /**
     * Updates bolt motion and attachment state.
     */
    public final void update(float dt) {
        // fade released bolts towards the glow color
        if (!this.active && this.color.a_4 < glowColor.a_4) {
            // This runs only after the controller clears active, and stops once the color's a_4
            // reaches that of glowColor.
            this.color.a(glowColor, dt*1.5f);
        }

        // update position
        if (this.moving) {
            // Sweeping from the previous position to the current one tests the whole path of the
            // last step, not just its end point.
            GameContext.collisionWorld.sweep(hitResult, lastPosition, this.i_3(),
                    CollisionWorld.LAYER_SENSOR);
            if (hitResult.box != null) {
                this.moving = false;

                // attach to parent, or hold to scene
                TypedOctreeNode hit = hitResult.box.getBody();
                // Returning here leaves moving false, so the bolt halts without attaching and
                // without counting a miss.
                if (hit == null) {
                    return;
                }

                this.d();
                // Stationary boxes get the bolt under the current level at the hit point; any
                // other body takes the bolt itself, with the point computed against that body.
                if (hitResult.box.stationary) {
                    this.a(hitResult.point);
                    GameContext.currentLevel.a(this);
                } else {
                    this.a(hitResult.point.h(hit.i_3()));
                    hit.a(this);
                }

                this.model.b_4().a_11(hitResult.faceNormal, this.orientation);

                // A non-octree owner ends handling here, with no sound and no hookMisses
                // increment.
                if (!hit.isOctreeType()) {
                    return;
                }

                OctreeNode octree = (OctreeNode)hit;
                boolean hookOn = false;
                if (octree != null) {
                    if (octree.isTriggerType()) {
                        ((TargetingNode)octree).addTarget(this);
                    } else if (octree.isSolidOrAnimated()) {
                        SolidOctreeNode solid = (SolidOctreeNode)octree;
                        // Only an open slot yields an attachment, a counted hit, the good sound
                        // and sparks.
                        if (solid.isOpen(this.slot)) {
                            this.attached = true;
                            this.attachedTo = solid;
                            hookOn = true;
                            SaveData.hookHits++;

                            // play sound
                            if (GameOptions.soundVolume > 0) {
                                // The volume is 150 over the c_3 result for the player and hit
                                // point, plus 0.2; a result of 300 gives 0.7.
                                float volume = 150f / Player.getPlayerPosition().c_3(hitResult.point) + 0.2f;
                                GameSounds.setTrackVolume(GameSounds.hookImpactGoodSound, volume);
                                if (PropertiesIO.d_4()) {
                                    GameSounds.hookImpactGoodSound.a();
                                }
                            }

                            sparks.a(hitResult.point);
                            sparks.c(hitResult.faceNormal);
                            sparks.a(0, true);
                            sparks.e();
                        }
                    }

                    // Trigger hits and closed solids both get the false-impact sound, with a 0.1
                    // base instead of 0.2.
                    if (!hookOn && GameOptions.soundVolume > 0) {
                        float volume = 150f / Player.getPlayerPosition().c_3(hitResult.point) + 0.1f;
                        GameSounds.setTrackVolume(GameSounds.hookImpactFalseSound, volume);
                        if (PropertiesIO.d_4()) {
                            GameSounds.hookImpactFalseSound.a();
                        }
                    }
                }

                // Trigger hits also count as misses, since they never set attached.
                if (!this.attached) {
                    SaveData.hookMisses++;
                }
            } else {
                // The current position is stored before stepping, so it becomes the next sweep's
                // start.
                this.lastPosition.a(this.i_3());
                this.i_3().c(this.velocity.a(dt));
            }
        }
    }

    /**
     * Each bolt keeps one CollisionInfo, which every sweep reuses.
     */
    private CollisionInfo hitResult = new CollisionInfo();

    /**
     * Fade target for released bolts; its alpha of 1 is the limit the fade in update checks.
     */
    private static ColorRGBA glowColor = new ColorRGBA(0.7f,0.8f,0.8f,1);
}
