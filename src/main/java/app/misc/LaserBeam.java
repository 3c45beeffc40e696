package app.misc;

import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;

import java.nio.FloatBuffer;

import velretia.ExtraLevelList;

/**
 * Line that is represented by a textured quad.
 */
public final class LaserBeam extends Node
{
	private float beamWidth = 0.4f;
	
	private Texture texture;
	private Quad mainQuad;
	private Quad glowQuad;

	/**
	 * This vector is shared by every beam, so updateBeam must not run on two beams at once from
	 * different threads.
	 */
	private static Vector3f tempVector = new Vector3f();

	/**
	 * Creates a new laser beam.
	 * 
	 * @param name The name of the node and its quad
	 */
	public LaserBeam(String name, float beamWidth, int textureSheetIndex, boolean hasGlowQuad)
	{
		super(name);
		this.beamWidth = beamWidth;

		this.mainQuad = new Quad(name, 0.8f, 1f);
		this.a(mainQuad);
		
		TextureState ts = ExtraLevelList.loadResourceTexture("/data/texture/laser" + textureSheetIndex + ".png");
		ts.c(true);
		this.texture = ts.a_7();
		this.texture.a(new Vector3f(1,1,1));
		this.texture.d(3);
		this.texture.b(new Vector3f());
		this.a(ts);
		this.a(ExtraLevelList.createAlphaState());
		this.f(3);
		this.o();
	}
	
	/**
	 * Sets the color of the beam.
	 */
	public final void setColor(ColorRGBA color)
	{
		this.mainQuad.b(color);
		if (glowQuad != null) this.glowQuad.b(color);
	}
	
	/**
	 * Updates quads to reflect an arrow from begin to end.
	 * @param begin Start cord
	 * @param end End cord
	 * @param texScale Factor for the texture's translation
	 */
	public final void updateBeam(Vector3f begin, Vector3f end, float texScale)
	{
		tempVector.a(end);
		tempVector.i(begin).d(0, 1, 0);
		float len = tempVector.a_5();
	
		texture.a_11().b_6(len / 2.0f);
		texture.b_5().c(0, texScale * -12, 0);
	
		// If len is zero, 1/len is infinite and the vertices below become non-finite.
		tempVector.b(1.0f / len);
		
		// reflect in new positions
		FloatBuffer vertexBuffer = mainQuad.a(0).c_4();
		// clear() rewinds the buffer to position zero so the four vertices overwrite the old ones
		// instead of writing past them.
		vertexBuffer.clear();
		// The corners go end, begin, begin, end, first offset by +width and then by -width, so
		// they trace the quad's outline. Only x and z are offset and y is kept. For example, with
		// beamWidth 0.4, a tempVector x of 1 and an end x of 5, the corners lie at 5.4 and 4.6, a
		// total width of 0.8.
		vertexBuffer.put(end.a_6 + (tempVector.a_6 * beamWidth)).put(end.b_5).put(end.c_3 + (tempVector.c_3 * beamWidth));
		vertexBuffer.put(begin.a_6 + (tempVector.a_6 * beamWidth)).put(begin.b_5).put(begin.c_3 + (tempVector.c_3 * beamWidth));
		vertexBuffer.put(begin.a_6 - (tempVector.a_6 * beamWidth)).put(begin.b_5).put(begin.c_3 - (tempVector.c_3 * beamWidth));
		vertexBuffer.put(end.a_6 - (tempVector.a_6 * beamWidth)).put(end.b_5).put(end.c_3 - (tempVector.c_3 * beamWidth));
		
		// glow strand
		if (glowQuad != null)
		{
			vertexBuffer = glowQuad.a(0).c_4();
			vertexBuffer.clear();
			// The glow strand is offset only along y, by the same beamWidth.
			vertexBuffer.put(end.a_6).put(end.b_5 + beamWidth).put(end.c_3);
			vertexBuffer.put(begin.a_6).put(begin.b_5 + beamWidth).put(begin.c_3);
			vertexBuffer.put(begin.a_6).put(begin.b_5 - beamWidth).put(begin.c_3);
			vertexBuffer.put(end.a_6).put(end.b_5 - beamWidth).put(end.c_3);
		}
	}
}
