/*
 * Invisible counterpart of the animation trigger. setupNode adds a camera-facing quad with the
 * trigger texture. Entering stops the enter-on animation and restarts the enter-off one, and
 * leaving does the same with the exit pair; each step is skipped when its name is empty. It adds
 * no collision box, color change or sound. Its update chooses a value by the session's restart
 * state.
 */
package velretia.octree;

import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;

import velretia.GameContext;
import velretia.GameSession;
import velretia.GameTextures;
import velretia.ExtraLevelList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * invisible trigger
 */
public final class AnimationTriggerInvisibleNode extends TargetingNode implements Externalizable {
    
    /**
     * An empty name means no animation; On names are stopped and Off names restarted.
     */
    private String enterOnTarget   = "";
    private String enterOffTarget  = "";
    private String exitOnTarget    = "";
    private String exitOffTarget   = "";
    
    public AnimationTriggerInvisibleNode(int id) {
        super(-1, NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE);
    }
    
    @Override
    protected final void setupNode() {
        // The base setup runs first. The quad is then sized size by size and placed in a billboard
        // so it keeps facing the camera.
        super.setupNode();
        Quad quad = new Quad("TriggerQuad");
        quad.b(size,size);
        quad.a(GameTextures.triggerTexture);
        quad.a(ExtraLevelList.createAlphaState());
        BillboardNode billboard = new BillboardNode("AnimationTriggerBillboard");
        billboard.a(1);
        billboard.a(quad);
        a(position);
        a(billboard);
        
    }
    
    @Override
    public final void update(float tpf) {
        super.update(tpf);
        // Passes 2 to d while the session restart state is 0 and 1 for any other state, recomputed
        // every frame.
        if(GameSession.getRestartState() == 0) {
            d(2);
        } else {
            d(1);
        }
    }
    
    @Override
    protected final void onTargetAdded(TypedOctreeNode node) {
        if (!enterOnTarget.equals("")) {
            GameContext.currentLevel.getAnimations().findOrCreate(enterOnTarget).stop();
        }
        if (!enterOffTarget.equals("")) {
            GameContext.currentLevel.getAnimations().findOrCreate(enterOffTarget).restart();
        }
        
    }
    
    @Override
    protected final void updateTarget(TypedOctreeNode node, float tpf) {}
    
    @Override
    protected final void onTargetRemoved() {
        if (!exitOnTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(exitOnTarget).stop();
        if (!exitOffTarget.equals(""))
            GameContext.currentLevel.getAnimations().findOrCreate(exitOffTarget).restart();
    }
    
    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Field order must match readExternal: enter Off, enter On, exit Off, exit On.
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
    }
    
}
