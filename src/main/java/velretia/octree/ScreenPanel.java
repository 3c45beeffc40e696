/*
 * One horizontal strip of a screen node: a box slab with its own texture state and texture.
 * TextTyper writes the text into it and reset clears it.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import app.misc.TextRenderer;
import java.awt.Color;

final class ScreenPanel {
    
    Box box;
    TextureState textureState;
    Texture texture;
    
    private int index;
    String text = "";
    
    public ScreenPanel(ScreenNode owner, int index, ScreenNode parent) {
        this.index = index;
        // Strips stack downward from the top: size 12 and interval 1 put index 0 at y 5.5 and
        // index 11 at y -5.5, and each strip is interval thick.
        box = new Box("ScreenOctreeNode_" + owner.position + "_" + owner.size, new Vector3f(0.0F, (owner.size / 2.0F) - (this.index * owner.interval) - (owner.interval / 2.0F), 0.0F), owner.size / 2.0F, owner.interval / 2.0F,
                owner.size / 2.0F);
        box.a(new BoundingBox());
        box.k_2();
        parent.a(box);
        
        texture = new Texture();
        texture.a(6);
        texture.c(0);
        TextRenderer.initGraphics(128,128,9,Color.WHITE,Color.BLACK,false);
        
        box.b(ColorRGBA.a);
        textureState = DisplaySystem.a_6().a_9().a_12();
        textureState.c(true);
        
        
        box.a(textureState);
        box.o();
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        
        box.d();
        box = null;
    }
    
    public final void reset() {
        text = "";
        // Removing the texture leaves only the base color until TextTyper attaches it again.
        textureState.a((Texture) null);
        box.b(ColorRGBA.a);
    }
    
}
