/*
 * A level cell that plays one praise voice clip, chosen by a stored index, when a target enters
 * it, and shows a billboarded sound icon. setupNode attaches it to the current level and registers
 * a collision box of its size on the projectile layer. Only one target is tracked at a time, and
 * only the entry hook does anything.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;
import com.jme.system.PropertiesIO;

import collision.CollisionWorld;

import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.GameTextures;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SoundTriggerNode extends TargetingNode implements Externalizable
{
	private int soundIndex = 0;

	public SoundTriggerNode(int pID)
	{
		super(-1, NodeType.NODE_OCTREE_SOUND_TRIGGER);
	}

	@Override
	protected final void setupNode()
	{
		d(1);
		a(position);
		a("parent", this);
		GameContext.currentLevel.a(this);
		// Only one target is tracked at a time, so onTargetAdded fires once for each entry rather
		// than once for each overlapping object.
		this.oneTargetOnly = true;
		handle = GameContext.collisionWorld.addObject(position, new Vector3f(size, size, size));
		handle.setGroup(CollisionWorld.LAYER_PROJECTILE);
		handle.setBody(this);

		Quad quad;
		quad = new Quad("TriggerQuad");
		quad.b(size, size);
		quad.a( GameTextures.soundTexture );
		quad.a( ExtraLevelList.createAlphaState() );

		BillboardNode billboard;
		billboard = new BillboardNode("SoundTriggerBillboard");
		billboard.a(1);
		billboard.a(quad);
		a(position);
		a(billboard);
	}

	@Override
	public final void update( float pElapsed)
	{
		super.update(pElapsed);
		if( GameSession.getRestartState() == 0 )
		{
			d(2);
		}
		else
		{
			d(1);
		}
	}

	@Override
	protected final void onTargetAdded(TypedOctreeNode pTarget)
	{
		// An index outside the clip array, negative or too large, plays nothing and raises no
		// error. A valid index still needs PropertiesIO.d_4() to be true.
		if( soundIndex >= 0 && soundIndex < GameSounds.voicePraiseSounds.length )
		{
			if (PropertiesIO.d_4())
			{
				GameSounds.voicePraiseSounds[soundIndex].a();
			}
		}
	}

	/**
	 * Nothing happens while a target stays inside or when it leaves; the sound is played only on
	 * entry.
	 */
	@Override
	protected final void updateTarget(TypedOctreeNode pTarget, float pElapsed)
	{
	}

	@Override
	protected final void onTargetRemoved()
	{
	}

	@Override
	public final void writeExternal(ObjectOutput pOut) throws IOException
	{
		// The sound index follows the base data, and readExternal reads it back at the same point.
		super.writeExternal(pOut);
			pOut.writeInt(this.soundIndex);
	}

	@Override
	public final void readExternal(ObjectInput pIn) throws IOException
	{
		super.readExternal(pIn);
			this.soundIndex = pIn.readInt();
	}
}
