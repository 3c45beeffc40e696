/*
 * Filled leaf cube. On creation it takes its position, registers with the level and the collision
 * world, and adds one instance to the geometry batch chosen by its wall material and texture.
 * fillLevel sets the colour: at 0 the base colour from colorIndex or fallbackColor is used,
 * between 1 and 100 it blends towards green, and -1 or 100 give plain green. Once fillLevel is at
 * least 1 and below 100, update keeps raising it. Every colour change marks the node's batch
 * pending with OctreeBatcher.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;
import com.jme.scene.geometryinstancing.GeometryBatchInstanceAttributes;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;

import collision.CollisionWorld;

import velretia.Colors;
import velretia.GameContext;
import velretia.WallMaterial;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SolidOctreeNode extends OctreeNode
{
	/**
	 * fillLevel is -1 or at least 0. addFill never leaves it between 0 and 5 except at 0 itself.
	 * colorIndex is a float but is compared exactly with 0, 1 and 2.
	 */
	private float fillLevel, colorIndex;
	private static ColorRGBA RED = new ColorRGBA(1.0f, 0.15f, 0.15f, 1.0f);
	private static ColorRGBA BLUE = new ColorRGBA(0.15f, 0.15f, 1.0f, 1.0f);
	protected ColorRGBA color;
	protected int wallIndex;
	private int textureIndex;
	private static ColorRGBA DEFAULT_COLOR = new ColorRGBA(0.8f, 0.8f, 1.0f, 1.0f);
	protected ColorRGBA fallbackColor = DEFAULT_COLOR;
	/**
	 * Filled by initSharedBoxes with half-extents 2, 4, … 256.
	 */
	private static Box[] sharedBoxes = new Box[8];
	/**
	 * A unit cube centred on the origin. Each instance scales it to boxSize and moves it to the
	 * node's position.
	 */
	private static final Box INSTANCING_BOX = new Box("InstancingBox", new Vector3f(-0.5f, -0.5f, -0.5f), new Vector3f(0.5f, 0.5f, 0.5f));
	private GeometryBatchInstance instance;

	/**
	 * Returns null only for 0, so callers can substitute fallbackColor. Values other than 0, 1 and
	 * 2 give ColorRGBA.a.
	 */
	private static ColorRGBA colorForValue(float colorIndex)
	{
		if (colorIndex == 1)
		{
			return SolidOctreeNode.RED;
		}
		if (colorIndex == 2)
		{
			return SolidOctreeNode.BLUE;
		}
		if (colorIndex == 0)
		{
			return null;
		}
		else
		{
			return ColorRGBA.a;
		}
	}

	/**
	 * This constructor and the (id, type) constructor skip init, so the node is not registered
	 * anywhere until readExternal runs.
	 */
	public SolidOctreeNode(int id)
	{
		super(-1, NodeType.NODE_OCTREE_SOLID);
		colorIndex = 0.0f;
		fillLevel = 0.0f;
		textureIndex = 0;
		color = new ColorRGBA(0, 1.0f, 1.0f, 1.0f);
		wallIndex = 0;
	}

	public SolidOctreeNode(int id, NodeType type)
	{
		super(id, type);
		colorIndex = 0.0f;
		fillLevel = 0.0f;
		textureIndex = 0;
		color = new ColorRGBA(0, 1.0f, 1.0f, 1.0f);
		wallIndex = 0;
	}

	public SolidOctreeNode(int id, BranchOctreeNode parent, Vector3f position, float size)
	{
		super(id, parent, NodeType.NODE_OCTREE_SOLID, position, size);
		colorIndex = 0.0f;
		fillLevel = 0.0f;
		textureIndex = 0;
		color = new ColorRGBA(0, 1.0f, 1.0f, 1.0f);
		wallIndex = 0;
		init();
	}

	/**
	 * Marks the node's batch dirty so the batch is rebuilt without this node.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		color = null;
		OctreeBatcher.getInstance().markDirty(getBatchId());
	}

	@Override
	public void update(float interpolation)
	{
		// Only the range from 1 up to 100 ramps, so 0 and -1 never change here. For example, fill
		// 1 with interpolation 2 becomes 31.
		if (fillLevel >= 1.0f && fillLevel < 100.0f)
		{
			fillLevel += 15.0f * interpolation;
			if (fillLevel > 100.0f)
			{
				fillLevel = 100.0f;
			}
			updateColor();
		}
	}

	/**
	 * Only mode 1 can return true. The node is open above 5 or at -1, and because addFill snaps
	 * low values to 1, a fill just above 0 stays closed.
	 */
	public final boolean isOpen(int mode)
	{
		if (mode == 1 && (fillLevel > 5.0f || fillLevel == -1))
		{
			return true;
		}
		return false;
	}

	/**
	 * -1 is locked and never changes. Any result below 5, including one from a negative addition,
	 * snaps to 1, which also starts the ramp in update. For example, 0 + 3 becomes 1, while 0 + 10
	 * stays 10.
	 */
	public final void addFill(float addition)
	{
		if (fillLevel == -1)
		{
			return;
		}
		fillLevel += addition;
		if (fillLevel < 5.0f)
		{
			fillLevel = 1.0f;
		}
		updateColor();
	}

	public final void updateColor()
	{
		if (fillLevel == -1 || fillLevel >= 100.0f)
		{
			color.a_4 = Colors.GREEN.a_4;
			color.b_4 = Colors.GREEN.b_4;
			color.c_3 = Colors.GREEN.c_3;
		}
		else if (fillLevel == 0)
		{
			ColorRGBA colorValue;
			if ((colorValue = colorForValue(colorIndex)) == null)
			{
				colorValue = fallbackColor;
			}
			color.a_4 = colorValue.a_4;
			color.b_4 = colorValue.b_4;
			color.c_3 = colorValue.c_3;
		}
		else
		{
			float level = fillLevel;
			if (fillLevel == -1)
			{
				level = 100.0f;
			}
			// Blend from the base colour towards green as the fill level rises
			float lambda = FastMath.a(level / 100.0f, 0.0f, 1.0f);
			float negLambda = 1 - lambda;
			if (negLambda < 0)
			{
				negLambda = 0;
			}
			ColorRGBA colorValue;
			if ((colorValue = colorForValue(colorIndex)) == null)
			{
				colorValue = fallbackColor;
			}
			color.a_4 = lambda * Colors.GREEN.a_4 + negLambda * colorValue.a_4;
			color.b_4 = lambda * Colors.GREEN.b_4 + negLambda * colorValue.b_4;
			color.c_3 = lambda * Colors.GREEN.c_3 + negLambda * colorValue.c_3;
			color.a_4();
		}
		// Every case ends with the same adjustment: the first channel is scaled by 0.9 and the
		// third by 1.1 before the node's batch is marked pending.
		color.a_4 *= 0.9f;
		color.c_3 *= 1.1f;
		color.a_4();
		// Opacity comes from the node's wall material, not from the colour.
		color.d_3 = WallMaterial.walls.get(wallIndex).getOpacity();
		OctreeBatcher.getInstance().markPending(getBatchId());
	}

	/**
	 * Works like the branch version, but also marks the batch dirty so this cube stops being
	 * drawn. At the root, it logs a message and returns the node unchanged.
	 */
	@Override
	public final OctreeNode makeEmpty()
	{
		if (parentBranch != null)
		{
			EmptyNode emptyNode = new EmptyNode(getId(), parentBranch, getCenter(), size);
			parentBranch.replaceChild(this, emptyNode);
			OctreeBatcher.getInstance().markDirty(getBatchId());
			return emptyNode;
		}
		else
		{
			System.out.println("Make Empty failed for solid octree node! parent = null");
			return this;
		}
	}

	protected void pickTexture()
	{
		// The texture index range always comes from material 0, whatever wallIndex is.
		textureIndex = FastMath.a.nextInt(WallMaterial.walls.get(0).getTextureCount());
	}

	/**
	 * Must run before sharedBoxes is read. baseSize doubles on each pass, from 4 to 512, so box i
	 * has half-extent 2 to the power of (i + 1).
	 */
	public static void initSharedBoxes()
	{
		int baseSize = 4;
		for (int i = 0; i < sharedBoxes.length; i++)
		{
			sharedBoxes[i] = new Box("SharedBox" + i * baseSize, Vector3f.a_5, baseSize / 2, baseSize / 2, baseSize / 2);
			sharedBoxes[i].a(new BoundingBox());
			sharedBoxes[i].k_2();
			baseSize *= 2;
		}
	}

	/**
	 * pickTexture runs before updateColor, because updateColor marks the batch given by
	 * getBatchId, which depends on textureIndex. The collision box uses the full edge length.
	 */
	private void init()
	{
		this.a(this.position);
		this.a("parent", this);
		this.pickTexture();
		this.updateColor();
		GameContext.currentLevel.a(this);
		this.handle = GameContext.collisionWorld.addObject(this.position, new Vector3f(this.size, this.size, this.size));
		this.handle.setGroup(CollisionWorld.LAYER_TERRAIN);
		this.handle.setBody(this);
		OctreeBatcher.getInstance().markDirty(this.getBatchId());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeFloat(fillLevel);
		out.writeFloat(colorIndex);
		out.writeInt(wallIndex);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		fillLevel = in.readFloat();
		// -1 and 100 are swapped depending on the difficulty setting
		if (GameContext.isHardDifficulty())
		{
			if (fillLevel == -1.0f)
			{
				fillLevel = 100.0f;
			}
		}
		else
		{
			if (fillLevel == 100.0f)
			{
				fillLevel = -1.0f;
			}
		}
		colorIndex = in.readFloat();
		wallIndex = in.readInt();
		// init runs only for the exact solid type, so nodes made through the (id, type)
		// constructor with another type skip registration and batching.
		if (type == NodeType.NODE_OCTREE_SOLID)
		{
			init();
			pickTexture();
			updateColor();
		}
	}

	private int getBatchId()
	{
		// Changing wallIndex or textureIndex moves the node to a different batch.
		return WallMaterial.pickIndex(wallIndex, textureIndex);
	}

	/**
	 * Called once per batch id, and the node adds itself only to its own batch. The instance is
	 * created once and then has its attributes updated in place.
	 */
	@Override
	public void addToBatch(GeometryBatchCreator creator, int batchId)
	{
		if (getBatchId() != batchId)
		{
			return;
		}
		float boxSize = size;
		WallMaterial material = WallMaterial.walls.get(this.wallIndex);
		// Translucent blocks are drawn slightly smaller
		if (material.getOpacity() < 1.0f)
		{
			// Translucent cubes are shrunk by 1%, so a size-4 cube is drawn at 3.96.
			boxSize = boxSize * 0.99f;
		}
		if (this.instance == null)
		{
			GeometryBatchInstanceAttributes attributes = new GeometryBatchInstanceAttributes(this.position, new Vector3f(boxSize, boxSize, boxSize), Vector3f.a_5, this.color);
			this.instance = new GeometryBatchInstance(INSTANCING_BOX.a(0), attributes);
		}
		else
		{
			GeometryBatchInstanceAttributes attributes = (GeometryBatchInstanceAttributes) this.instance.a();
			attributes.a(this.position);
			attributes.a_4().a(boxSize, boxSize, boxSize);
			attributes.b(Vector3f.a_5);
			attributes.a(this.color);
			attributes.a();
		}
		creator.a(this.instance);
	}
}
