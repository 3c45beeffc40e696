package velretia;

import com.jme.bounding.BoundingBox;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents a symbol decal that can be applied to a quad
 * surface in the level. Restored from a save.
 */
public final class DecalQuad extends Quad implements Externalizable {

	private int stateKey = 0;
	private float size;
	private Vector3f position, normal;
	
	/**
	 * Externalizable requires this public no-argument constructor to rebuild instances.
	 */
	public DecalQuad() {
		super("DecalQuad", 1,1);
		DisplaySystem display = DisplaySystem.a_6();
		
		a(ExtraLevelList.createAlphaState());
		f(3);
		
		ZBufferState zBufferState = display.a_9().a_14();
		zBufferState.c(true);
		a(zBufferState);
		
		position = new Vector3f();
		normal = new Vector3f();
	}
	
	/**
	 * Fields are read in exactly the order writeExternal writes them: position, normal, size,
	 * stateKey.
	 */
	public final void readExternal(ObjectInput in) throws IOException {
		position.readExternal(in);
		normal.readExternal(in);
		size = in.readFloat();
		stateKey = in.readInt();
		
		// Create the quad from the position & normal orientation.
		// Calculate the translation and rotation
		// based on this quad's normal.		
		a(size, size);
		normal.d();
		a(position.b(normal.a(0.12f)));		
		Quaternion quaternion = new Quaternion(
				normal.a_6, normal.b_5, normal.c_3, 1.0f);
		
		// This is an exact float comparison, so a tiny nonzero b_5 still takes the b_4 branch.
		if (normal.b_5 != 0.0f) {
			quaternion.a_11(normal, Vector3f.b_4);
		}
		else {
			quaternion.a_11(normal, Vector3f.c);
		}	
		a(quaternion);
		
		// Give the quad a bounding box.
		a(new BoundingBox());
		k_2();
		
		// Set the RenderState using the previously saved key.
		// stateKey indexes GameTextures.symbolTextures. The table must hold the same entries at
		// load time as when the decal was saved.
		a((RenderState) GameTextures.symbolTextures.get(stateKey));
		o();
	}
	
	/**
	 * Changing this order or these types makes existing saves unreadable by readExternal.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		position.writeExternal(out);
		normal.writeExternal(out);
		out.writeFloat(size);
		out.writeInt(stateKey);
	}
	
}
