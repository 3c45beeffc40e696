/*
 * Holds an upgrade crystal in an octree leaf and reacts when a target enters it: depending on
 * trapMode it grants the player the swing or the jump boots, or counts a scoring crystal toward
 * the level exit. readExternal builds the visuals after the parent state has been restored: a
 * crystal model with a particle effect and two textured ring quads, tinted and textured by
 * trapMode. update then drives the spin and bob from age alone. setupNode places the node in the
 * current level and registers its collision cube. Reaching the end of onTargetAdded means the
 * crystal was taken.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Quad;
import com.jme.system.PropertiesIO;

import collision.CollisionWorld;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.SaveData;
import velretia.LevelInfo;
import velretia.ParticleEffects;
import velretia.WallMaterial;
import velretia.grapple.Player;
import app.misc.Localization;
import app.misc.ModelLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents an octree leaf node holding an upgrade crystal, which triggers a
 * certain event when touched by the player.
 * 
 */
public final class CrystalUpgrade extends TargetingNode implements Externalizable {

    private Quad leftQuad;
    private Quad rightQuad;
    private Node quadNode;
    private Node crystal;

    public CrystalUpgrade(int id) {
        super(-1, NodeType.NODE_OCTREE_UPGRADE);
    }

    /**
     * Attach this node to the current level and initialize the collision
     * geometry.
     */
    @Override
	protected void setupNode() {
        d(1);
        a(position);
        a("parent", this);
        GameContext.currentLevel.a(this);
        // The collision cube has edge length size and lies in the projectile layer, with this node
        // set as its body.
        handle = GameContext.collisionWorld.addObject(position, new Vector3f(size, size, size));
        handle.setGroup(CollisionWorld.LAYER_PROJECTILE);
        handle.setBody(this);
    }

    @Override
	protected void onTargetAdded(TypedOctreeNode trigger) {
        // GRAPPLING_HOOK and JUMP_BOOTS need a player trigger and a true result from the matching
        // unlock call. SCORE_POINT needs only a player trigger. Any failed check, and any other
        // mode, returns before the final d(2).
        switch (trapMode) {
        case GRAPPLING_HOOK:
			if (!Player.isPlayer(trigger) || !GameContext.player.unlockSwing()) {
                return;
            }
            break;
        case JUMP_BOOTS:
			if (!Player.isPlayer(trigger) || !GameContext.player.unlockJumpBoots()) {
                return;
            }
            break;
        case SCORE_POINT:
			if (!Player.isPlayer(trigger)) {
                return;
            } else {
                // The help panel message is cleared first, so only the level1 tutorial text can
                // replace it.
                GameContext.overlay.helpPanel.showMessage(null);
                GameContext.overlay.helpPanel.pulseCodeIcon();
                GameContext.overlay.helpPanel.restartSweep();
                // crystalCount is read before the increment below, so this check passes only for
                // the first crystal collected in level1.
                if (GameContext.currentLevel.levelName.equals("level1") && GameContext.player.crystalCount == 0) {
                    GameContext.overlay.helpPanel.showMessage(Localization.translate("TUTORIAL_7"));
                }
                LevelInfo levelInfo = GameContext.getCurrentLevelInfo();
                // Compared before the increment, so with crystalsNeeded 3 the third crystal (index 2)
                // sets exitReached.
                if (levelInfo != null && levelInfo.crystalsNeeded == GameContext.player.crystalCount + 1) {
                    GameContext.currentLevel.exitReached = true;
                    
                    if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
                        GameSounds.voiceTeleporterSound.a();
                    }
                }
                // Both the player's count and the SaveData total go up once per collected crystal.
                GameContext.player.crystalCount++;
                SaveData.crystalsCollected++;
                
                if (GameOptions.soundVolume > 0 && PropertiesIO.d_4()) {
                    GameSounds.bingSound.a();
                }
            }
            break;
        default:
            return;
        }
        // Only the three break paths reach this call.
        this.d(2);
    }

    @Override
    public void update(float tpf) {
        super.update(tpf);
        // All motion comes from age, not accumulated tpf. The crystal offset swings with
        // amplitude size/10, so size 6 gives ±0.6.
        Quaternion q = crystal.b_4();
        // The angles are set from age each frame. The crystal turns at rate 1 about Vector3f.c,
        // while the quads turn about Vector3f.d at -2.5 and 0.5, so the two rings spin in opposite
        // directions.
        q.b(age, Vector3f.c);
        crystal.i_3().b_6(FastMath.c(age * 2.5f) * size / 10.0f);
        q = leftQuad.b_4();
        q.b(-2.5f * age, Vector3f.d);
        q = rightQuad.b_4();
        q.b(0.5f * age, Vector3f.d);
    }

    @Override
    protected void updateTarget(TypedOctreeNode t, float tpf) {}

    protected void updateColor() {}
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);

        // The two 2x2 quads sit at z -0.6 and +0.6 inside quadNode, and quadNode is turned a
        // quarter turn about Vector3f.b_4.
        this.leftQuad = new Quad("UpgradeQuad");
        this.leftQuad.b(2.0f, 2.0f);
        this.rightQuad = new Quad("UpgradeQuad");
        this.rightQuad.b(2.0f, 2.0f);
        quadNode = new Node();
        quadNode.a(this.leftQuad);
        quadNode.a(this.rightQuad);
        Quaternion rot = quadNode.b_4();
        rot.b(-FastMath.PI * 0.5f, Vector3f.b_4);
        this.leftQuad.a(0.0f, 0.0f, -0.6f);
        this.rightQuad.a(0.0f, 0.0f, 0.6f);
        this.crystal = ModelLoader.loadModel("/data/model/crystal");
        WallMaterial.crystal.apply(this.crystal.a_12(0));
        // The crystal is scaled to a third of the node size, so size 6 gives scale 2.
        this.crystal.b_(this.size / 3.0f);
        rot = this.crystal.a_12(0).b_4();
        rot.a_11(Vector3f.c, Vector3f.b_4);
        this.crystal.a(ParticleEffects.createCrystalEffect());
        this.crystal.a(this.quadNode);
        this.a(this.crystal);
        this.a(position);
        leftQuad.b(ColorRGBA.b);
        rightQuad.b(ColorRGBA.b);
        // A mode other than these three keeps the default mesh colour and the untextured quads.
        switch (trapMode) {
        case GRAPPLING_HOOK:
            ((TriMesh) crystal.a_12(0)).b(ColorRGBA.g);
            WallMaterial.ringHook.apply(leftQuad);
            WallMaterial.ringHook.apply(rightQuad);
            break;
        case JUMP_BOOTS:
            ((TriMesh) crystal.a_12(0)).b(ColorRGBA.f);
            WallMaterial.ringBoots.apply(leftQuad);
            WallMaterial.ringBoots.apply(rightQuad);
            break;
        case SCORE_POINT:
            ((TriMesh) crystal.a_12(0)).b(ColorRGBA.i);
            WallMaterial.ringCode.apply(leftQuad);
            WallMaterial.ringCode.apply(rightQuad);
            break;
        }
        
        // The check reads the loaded oneTargetOnly before the next line sets it to true, whatever
        // value was stored.
        if (oneTargetOnly) {
            if (this.targetAdded) {
                this.d(2);
            }
        }
        oneTargetOnly = true;
        
        this.o();
        this.a(0, true);
    }
}
