package velretia;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Spatial;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jmex.effects.glsl.SketchRenderPass;

import java.util.ArrayList;

import velretia.grapple.Player;

/**
 * class for global wall material texture lists
 */
public final class WallMaterial {

	private Vector3f offset;
	private ArrayList textures;
	private float opacity;
	private GLSLShaderObjectsState shader;
	public static ArrayList<WallMaterial> walls = new ArrayList<WallMaterial>();
	public static WallMaterial crystal;
	public static WallMaterial laser;
	public static WallMaterial platine;
	public static WallMaterial ringBoots;
	public static WallMaterial ringHook;
	public static WallMaterial ringCode;
	public static WallMaterial farspaceWall;
	public static GLSLShaderObjectsState heightShader;

	// create new material from a single texture
	private WallMaterial(String texFile, Vector3f texOffset, float texOpacity, GLSLShaderObjectsState matShader) {
		textures = new ArrayList();
		offset = texOffset;
		addTexture(texFile);
		opacity = texOpacity;
		shader = matShader;
	}

	// get texture state by index
	private TextureState getTexture(int index)
	{
		return (TextureState) textures.get(index);
	}

	// get the number of texture states installed
	public final int getTextureCount()
	{
		return textures.size();
	}

	// add a single texture (loaded from file) to the texture list
	private void addTexture(String texFile) {
		TextureState t = ExtraLevelList.loadResourceTexture(texFile);
		// Only scrolling materials touch the state's offset vector here.
		if (offset != null) {
			t.a_7().b(new Vector3f());
		}
		textures.add(t);
	}

	// add a single texture that already has been loaded to the texture list
	private void addState(TextureState t) {
		if (offset != null) {
			t.a_7().b(new Vector3f());
		}
		textures.add(t);
	}

	// scroll all textures of the material at the given rate
	private void scroll(float rate) {
		// Materials without an offset skip this entirely.
		if (offset != null) {
			for (int i=0; i<textures.size(); i++) {
				Vector3f scrollOffset = ((TextureState)textures.get(i)).a_7().b_5();
				scrollOffset.c(offset.a_6*rate, offset.b_5*rate, offset.c_3*rate);
			}
		}
	}

	// apply material with a random texture to a mesh
	public final void apply(Spatial mesh) {
		// Uniform pick. The bloom wall lists its 4 textures twice, so each has a 2/8 chance.
		applyTexture(mesh, FastMath.a.nextInt(textures.size()));
	}

	// apply a texture by index of the material to a mesh
	public final void applyTexture(Spatial mesh, int index) {
		// Any opacity below 1, including the 0.99 of crystal and rings, takes the alpha path.
		if (opacity<1.0f) {
			mesh.a(ExtraLevelList.createAlphaState());
			mesh.f(3);
		}
		else {
			mesh.e(0);
			mesh.f(0);
		}
		mesh.a((RenderState)textures.get(index));
		if (shader!=null)
			mesh.a(shader);
		if (GameSession.getRestartState()!=0)
			mesh.o();
	}

	// get material opacity
    public final float getOpacity()
    {
        return opacity;
    }
	
	// calculate wall material index for a level from wall group and randomly picked texture index
	public static int pickIndex(int wallGroup, int texIndex)
    {
		// Group 0 maps directly to texIndex, which must be 0-7 to fit the 8 states of walls[0]. A
		// group g > 0 maps to g+7, so index 8 and up never collide with those.
		if (wallGroup == 0)
			return texIndex;
		// Example: group 3 gives 10, and applyWall turns it back into walls.get(3), the tile07
		// material.
		return wallGroup + 7;
    }

	// apply a wall material to a mesh (indices below 8 pick a texture of the first material)
    public static void applyWall(Spatial mesh, int wallIndex) {

        // apply wall pattern from texture
        if (wallIndex<8)
        	WallMaterial.walls.get(0).applyTexture(mesh, wallIndex);
        else
        	WallMaterial.walls.get(wallIndex-7).apply(mesh);
    }

	// initialize all wall/global materials used by the game
	public static void init() {

		// create shader object
		DisplaySystem dis = DisplaySystem.a_6();
		heightShader = dis.a_9().a_17();
		if (heightShader.a_6()) {
			heightShader.a(SketchRenderPass.class.getClassLoader().getResource("com/jmex/effects/glsl/data/height_shading.vert"),
					SketchRenderPass.class.getClassLoader().getResource("com/jmex/effects/glsl/data/height_shading.frag"));
			heightShader.c(true);
		}

		// add farspace wall material
		farspaceWall = new WallMaterial("/data/texture/farspace_wall.dds", null, 1.0f, heightShader);

		// add bloom-wall material
		WallMaterial wall = new WallMaterial("/data/texture/bloom_wall01.dds", null, 1.0f, heightShader);
		wall.addTexture("/data/texture/bloom_wall02.dds");
		wall.addTexture("/data/texture/bloom_wall03.dds");
		wall.addTexture("/data/texture/bloom_wall04.dds");
		// Re-adding the same four states makes 8 entries, so texIndex 0-7 is valid. Entries i and
		// i+4 share one state.
		wall.addState(wall.getTexture(0));
		wall.addState(wall.getTexture(1));
		wall.addState(wall.getTexture(2));
		wall.addState(wall.getTexture(3));
		// The position in walls is the wall group used by pickIndex/applyWall, so the add order
		// must not change.
		walls.add(wall);

		// add animated-wall material
		walls.add(new WallMaterial("/data/texture/animated_wall01.dds", null, 1.0f, heightShader));

		// add camera wall material
		walls.add(new WallMaterial("/data/texture/camera.dds", null, 1.0f, heightShader));

		// add translucent tile wall material
		walls.add(new WallMaterial("/data/texture/tile07.dds", null, 0.3f, heightShader));

		// add scrolling pillar and ground wall materials
		walls.add(new WallMaterial("/data/texture/bloom_vert_pillar1.dds", new Vector3f(0, 1.0f, 0), 1.0f, null));
		walls.add(new WallMaterial("/data/texture/bloom_vert_pillar2.dds", new Vector3f(0, -0.95f, 0), 1.0f, null));
		walls.add(new WallMaterial("/data/texture/bloom_vert_pillar3.dds", new Vector3f(0, 0.5f, 0), 1.0f, null));
		walls.add(new WallMaterial("/data/texture/bloom_vert_pillar4.dds", new Vector3f(0, -0.4f, 0), 1.0f, null));
		walls.add(new WallMaterial("/data/texture/ground_wall1.dds", null, 1.0f, heightShader));
		walls.add(new WallMaterial("/data/texture/ground_wall_small1.dds", null, 1.0f, heightShader));

		// add crystal material
		crystal = new WallMaterial("/data/model/crystal01.png", null, 0.99f, null);

		// add ring materials
		ringBoots = new WallMaterial("/data/model/ring_boots.png", null, 0.99f, null);
		ringHook = new WallMaterial("/data/model/ring_hook.png", null, 0.99f, null);
		ringCode = new WallMaterial("/data/model/ring_code.png", null, 0.99f, null);

		// add platine material
		platine = new WallMaterial("/data/texture/platine_1.png", null, 0.95f, heightShader);
		platine.addTexture("/data/texture/platine_2.png");
		platine.addTexture("/data/texture/platine_3.png");
		platine.addTexture("/data/texture/platine_4.png");

		// add scrolling laser material
		laser = new WallMaterial("/data/texture/laser3.png", new Vector3f(0, -1.0f, 0), 0.99f, null);
	}

	// scroll animated textures
	public static void updateAll(float timeDelta) {
		for (int i=0; i<walls.size(); i++)
			walls.get(i).scroll(timeDelta);
		// laser is not in walls, so it is scrolled separately. init() must have run, or laser and
		// heightShader are null here.
		laser.scroll(timeDelta);
        
        // update the player height in the shaders
        heightShader.a("playerHeight", Player.getPlayerHeight());

	}
}
