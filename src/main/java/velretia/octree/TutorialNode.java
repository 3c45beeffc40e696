/*
 * A level cell that shows a billboarded tutorial icon and puts its message on the help panel while
 * a target is inside it. readExternal reads the message and its translation and builds the quad
 * and billboard, so update and the target hooks need it to have run first. Entering tints the icon
 * and clears the help panel. Each frame inside shows the message, and leaving restores the icon
 * colour. update bobs the icon with the cell's age.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;

import app.misc.Localization;

import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameTextures;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TutorialNode extends TargetingNode implements Externalizable
{
	private String message = "";
	private String resolvedMessage = "";
	private BillboardNode billboard;

	private Quad quad;

	public TutorialNode(int pID)
	{
		super(-1, NodeType.NODE_OCTREE_TUTORIAL);
	}

	@Override
	protected final void onTargetAdded(TypedOctreeNode pTarget)
	{
		quad.b(ColorRGBA.f);
		GameContext.overlay.helpPanel.showMessage(null);
	}

	@Override
	public final void update(float pElapsed)
	{
		super.update(pElapsed);
		// The vertical offset is computed from 3 × age, scaled by size/16 and shifted by -size/8;
		// a 16-unit cell gets a scale of 1 and a shift of -2.
		this.billboard.i_3().b_6(FastMath.c(3 * age) * size / 16 - size/8);
	}

	@Override
	protected final void updateTarget(TypedOctreeNode pTarget, float pElapsed)
	{
		// An empty message shows nothing and leaves the cleared help panel empty.
		if( this.message.isEmpty() )
			return;

		// Same rule as the screen pages: the translation is used only when it is longer than one
		// character, otherwise the raw message is shown.
		if( this.resolvedMessage != null && this.resolvedMessage.length() > 1 )
		{
			GameContext.overlay.helpPanel.showMessage(this.resolvedMessage, true);
		}
		else
		{
			GameContext.overlay.helpPanel.showMessage(this.message, true);
		}

	}

	@Override
	protected final void onTargetRemoved()
	{
		quad.b(ColorRGBA.b);
	}

	@Override
	public final void writeExternal(ObjectOutput pOut) throws IOException
	{
		super.writeExternal(pOut);
		pOut.writeUTF(this.message);
	}

	@Override
	public final void readExternal(ObjectInput pIn) throws IOException
	{
		super.readExternal(pIn);
		this.message = pIn.readUTF();

		this.resolvedMessage = Localization.translate( this.message );

		// Several targets can be inside at once, so updateTarget may push the same message more
		// than once per frame.
		this.oneTargetOnly = false;

		// create quad & billboard
		quad = new Quad("TutorialQuad");
		quad.b(8, 8);
		quad.a( GameTextures.tutorialTexture );
		quad.a( ExtraLevelList.createAlphaState() );
		billboard = new BillboardNode("TutorialBillboard");
		billboard.a(quad);

		a(position);

		a(billboard);
		o();
		a(0.0f, true);
	}
}
