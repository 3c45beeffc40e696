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
		final Vector3f pos = position;
		final Vector3f normal = this.normal;		
		final float size = this.size;
		
		final Vector3f ppos = pos;
		final Vector3f pnorm = normal;
		final float hs = size;
		
		final DecalQuad quad = this;
		final Vector3f origin = ppos;
		final Vector3f norm = pnorm;
		final float s = hs;	
		
		quad.position = origin;
		quad.normal = norm;
		quad.size = s;
		
		// Calculate the translation and rotation
		// based on this quad's normal.		
		quad.a(s, s);
		norm.d();
		quad.a(origin.b(norm.a(0.12f)));		
		Quaternion quaternion = new Quaternion(
				norm.a_6, norm.b_5, norm.c_3, 1.0f);
		
		// This is an exact float comparison, so a tiny nonzero b_5 still takes the b_4 branch.
		if (norm.b_5 != 0.0f) {
			quaternion.a_11(norm, Vector3f.b_4);
		}
		else {
			quaternion.a_11(norm, Vector3f.c);
		}	
		quad.a(quaternion);
		
		// Give the quad a bounding box.
		quad.a(new BoundingBox());
		quad.k_2();
		
		// Set the RenderState using the previously saved key.
		DecalQuad self = this;
		// stateKey indexes GameTextures.symbolTextures. The table must hold the same entries at
		// load time as when the decal was saved.
		self.a((RenderState) GameTextures.symbolTextures.get(self.stateKey));
		self.o();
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
