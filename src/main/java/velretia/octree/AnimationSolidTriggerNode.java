/*
 * Places a solid cube in the level that reacts as its targets arrive and leave. setupNode builds
 * the box, registers the node with the current level and adds a terrain-layer collision box whose
 * body is this node. An arrival sets the active color, plays a switch sound scaled by distance,
 * and stops or restarts the named enter animations. A departure restores the idle color only when
 * the conditions on targets are met, and handles the exit animations on every call. The four
 * animation names are saved and loaded through Externalizable in one fixed order.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;

import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.grapple.Player;
import collision.CollisionWorld;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A solid trigger box that switches animations when it is entered and left.
 */
public final class AnimationSolidTriggerNode extends TargetingNode implements Externalizable {
    
    /**
     * Animation names for entry and exit, where an empty string means nothing is touched; the On
     * names are stopped and the Off names restarted.
     */
    private String enterOnTarget   = "";
    private String enterOffTarget  = "";
    private String exitOnTarget    = "";
    private String exitOffTarget   = "";
    
    /**
     * Shared by every instance: activeColor marks an entered trigger and idleColor one without
     * targets.
     */
    private static ColorRGBA activeColor = ColorRGBA.f;
    private static ColorRGBA idleColor   = ColorRGBA.i;
    
    private Box box;
    
    public AnimationSolidTriggerNode(int id) {
        super(-1, NodeType.NODE_OCTREE_ANIMATION_TRIGGER);
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        box = null;
    }
    
    @Override
    protected final void setupNode() {
        // Half extents of size / 2 make each edge size long, matching the collision box added
        // below.
        box = new Box("AnimationSolidTriggerOctreeNode_" + position + "_" + size, Vector3f.a_5, size / 2.0F, size / 2.0F, size / 2.0F);
        box.a(new BoundingBox());
        
        box.a(idleColor);
        box.k_2();
        a(position);
        
        a(box);
        a("parent", this);
        
        GameContext.currentLevel.a(this);
        
        a(GameTextures.buttonTexture);
        o();
        a(0.0F, true);
        
        // The collision box takes the full size on each axis, joins the terrain layer and has this
        // node set as its body.
        handle = GameContext.collisionWorld.addObject(position, new Vector3f(size, size, size));
        handle.setGroup(CollisionWorld.LAYER_TERRAIN);
        handle.setBody(this);
    }
    
    @Override
    protected final void onTargetAdded(TypedOctreeNode node) {
        System.out.println("ani solid trigger on enter!");
        
        box.a(activeColor);
        
        // Volume is 15 / distance within 150 units: at 30 units it is 0.5, at 15 units 1.0, and
        // beyond 150 no sound plays.
        float distance = Player.getPlayerPosition().c_3(i_3());
        if (distance < 150.0F) {
            if (GameOptions.soundVolume > 0.0F) {
                GameSounds.setTrackVolume(GameSounds.switchNew1Sound, 15.0F / distance);
                if (PropertiesIO.d_4()) {
                    GameSounds.switchNew1Sound.a();
                }
            }
        }
        //Call targets.
        if (!enterOnTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(enterOnTarget).stop();
        if (!enterOffTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(enterOffTarget).restart();
    }
    
    @Override
    protected final void updateTarget(TypedOctreeNode node, float tpf) {
    }
    
    @Override
    protected final void onTargetRemoved() {
        // Color and sound revert only once no targets remain and the trigger is not one-shot; the
        // exit animations below run on every removal.
        if (!hasTargets() && !oneTargetOnly) {
            box.a(idleColor);
            float distance = Player.getPlayerPosition().c_3(i_3());
            if (distance < 150.0F) {
                
                if (GameOptions.soundVolume > 0.0F) {
                    GameSounds.setTrackVolume(GameSounds.switchNew2Sound, 15.0F / distance);
                    if (PropertiesIO.d_4()) {
                        GameSounds.switchNew2Sound.a();
                    }
                }
            }
        }
        if (!exitOnTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(exitOnTarget).stop();
        if (!exitOffTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(exitOffTarget).restart();
    }
    
    
    @Override
    public final void onEnter() {
        super.onEnter();
        box.a(idleColor);
    }
    
    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        // Each pair is written Off before On, and readExternal reads in this same order.
        super.writeExternal(out);
        out.writeUTF(enterOffTarget);
        out.writeUTF(enterOnTarget);
        out.writeUTF(exitOffTarget);
        out.writeUTF(exitOnTarget);
    }
    
    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
        enterOffTarget = input.readUTF();
        enterOnTarget = input.readUTF();
        exitOffTarget = input.readUTF();
        exitOnTarget = input.readUTF();
        // A one-shot trigger that had already fired keeps its active color after loading.
        if (targetAdded && oneTargetOnly) {
            box.a(activeColor);
        }
    }
}
