/*
 * Squeezing trap: while TargetingNode reports targets, squeeze ramps towards 1, and it falls back
 * towards 0 once the last target is removed. Every change in squeeze moves two walls and their
 * collision bodies through updateSqueezers. The floor, walls and bodies are built only in
 * readExternal, after orientation is read, so a trap must be read in before update or finalize
 * runs. Left and right orientations place the walls along z; any other orientation places them
 * along x.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;

import collision.CollisionWorld;
import collision.Box2;

import velretia.GameContext;
import velretia.GameTextures;
import velretia.WallMaterial;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class OctreeTrap extends TargetingNode implements Externalizable
{
	/**
	 * Set when the first target is added and cleared only once no targets remain.
	 */
	private boolean triggered = false;
	/**
	 * 0 means fully open and 1 fully closed. update clamps it to that range.
	 */
	private float squeeze = 0.0f;
	/**
	 * Rest centres of the two walls. updateSqueezers shifts each wall from these points along a
	 * single axis.
	 */
	private Vector3f offset1, offset2;
	private Orientation orientation;

	/**
	 * All of these stay null until readExternal creates them.
	 */
	private Box floorBox, squeezerBox1, squeezerBox2;
	private TypedOctreeNode wall1, wall2;
	private Box2 squeezerBody1, squeezerBody2;

	public OctreeTrap(int id)
	{
		super(-1, NodeType.NODE_OCTREE_TRAP);
	}

	@Override
	protected final void finalize() throws Throwable
	{
		// Only the collision bodies are null-checked. The boxes and walls must already exist,
		// which holds only after readExternal.
		super.finalize();
		floorBox.d();
		floorBox = null;
		wall1.d();
		wall1.f_3();
		wall1 = null;
		squeezerBox1.d();
		squeezerBox1 = null;
		wall2.d();
		wall2.f_3();
		wall2 = null;
		squeezerBox2.d();
		squeezerBox2 = null;
		if (squeezerBody1 != null)
		{
			GameContext.collisionWorld.removeObject(squeezerBody1);
		}
		squeezerBody1 = null;
		if (squeezerBody2 != null)
		{
			GameContext.collisionWorld.removeObject(squeezerBody2);
		}
		squeezerBody2 = null;
		offset1 = null;
		offset2 = null;
	}

	protected final void onInit()
	{

	}

	/**
	 * triggered is cleared only when no targets are left, so the trap stays closed while any
	 * target remains.
	 */
	@Override
	protected final void onTargetRemoved()
	{
		if (!hasTargets())
		{
			triggered = false;
			floorBox.a(ColorRGBA.h);
		}
	}

	/**
	 * Only the first target changes state. The guard keeps later additions from repeating the
	 * change.
	 */
	@Override
	protected final void onTargetAdded(TypedOctreeNode t)
	{
		if (!triggered)
		{
			triggered = true;
			floorBox.a(ColorRGBA.f);
		}
	}

	@Override
	public final void update(float interpolation)
	{
		super.update(interpolation);
		float squeezeBefore = squeeze;
		if (triggered)
		{
			// At 1.4 per unit of interpolation, a full close from 0 takes about 0.71 units. For
			// example, steps of 0.5 give 0.7 and then 1.0, clamped down from 1.4.
			squeeze += 1.4f * interpolation;
			if (squeeze > 1.0f)
			{
				squeeze = 1.0f;
			}
		}
		else
		{
			squeeze -= 1.4f * interpolation;
			if (squeeze < 0.0f)
			{
				squeeze = 0.0f;
			}
		}
		// The walls are moved only while squeeze is changing, so a trap at rest costs nothing per
		// update.
		if (squeezeBefore != squeeze)
		{
			updateSqueezers();
		}
	}

	/**
	 * Each shift is size/20*7.5*squeeze - size/6. For size 20 it is -3.33 at squeeze 0 and +4.17
	 * at 1. Wall 1 moves from -13.33 to -5.83 and wall 2 mirrors it. With a half-depth of 5.5, the
	 * inner faces end about 0.67 apart.
	 */
	private void updateSqueezers()
	{
		// The collision body and the visible wall always get the same centre, so what collides and
		// what is drawn stay together. Wall 2 takes the negated shift, so the two walls close
		// towards each other.
		if (orientation == Orientation.ORI_LEFT || orientation == Orientation.ORI_RIGHT)
		{
			squeezerBody1.setCenter(offset1.b(0, 0, size / 20 * 7.5f * squeeze - size / 6));
			wall1.a(offset1.b(0, 0, size / 20 * 7.5f * squeeze - size / 6));
			squeezerBody2.setCenter(offset2.b(0, 0, -size / 20 * 7.5f * squeeze + size / 6));
			wall2.a(offset2.b(0, 0, -size / 20 * 7.5f * squeeze + size / 6));
		}
		else
		{
			squeezerBody1.setCenter(offset1.b(size / 20 * 7.5f * squeeze - size / 6, 0, 0));
			wall1.a(offset1.b(size / 20 * 7.5f * squeeze - size / 6, 0, 0));
			squeezerBody2.setCenter(offset2.b(-size / 20 * 7.5f * squeeze + size / 6, 0, 0));
			wall2.a(offset2.b(-size / 20 * 7.5f * squeeze + size / 6, 0, 0));
		}
	}

	/**
	 * An overload with a damage argument that does nothing. The trap is triggered only through the
	 * one-argument onTargetAdded.
	 */
	protected final void onTargetAdded(TypedOctreeNode t, float damage)
	{

	}

	@Override
	public final void writeExternal(ObjectOutput out) throws IOException
	{
		// Only orientation is written on top of the base data. triggered and squeeze are not
		// saved, so a trap that is read back starts open.
		super.writeExternal(out);
		out.writeInt(orientation.ordinal());
	}

	@Override
	public final void readExternal(ObjectInput in) throws IOException
	{
		// orientation must be read before the walls are built, because it decides their axis.
		super.readExternal(in);
		orientation = Orientation.values()[in.readInt()];
		// All trap dimensions scale with unit. A size-20 trap has unit 1, a floor box centred 9
		// below the node with half-extents 10, 1, 10, and walls 10 units to either side.
		float unit = this.size / 20.0f;
		this.floorBox = new Box("TrapFloor_" + this.position + "_" + this.size, this.position.b(0, -9 * unit, 0), 10 * unit, unit, 10 * unit);
		this.floorBox.a(new BoundingBox());
		this.floorBox.k_2();
		this.floorBox.a(ColorRGBA.h);
		this.a(this.floorBox);
		// The vector passed here is twice the floor box's half-extents on each axis, so for unit 1
		// it is 20 x 2 x 20.
		this.handle = GameContext.collisionWorld.addObject(this.position.b(0, -9 * unit, 0), new Vector3f(2.0f * unit * 10, 2.0f * unit, 2.0f * unit * 10));
		this.handle.setGroup(CollisionWorld.LAYER_TERRAIN);
		this.handle.setBody(this);
		GameContext.currentLevel.a(this);
		this.floorBox.a(GameTextures.trapTexture);
		this.floorBox.o();
		this.floorBox.a(0.0f, true);
		// The wall node carries NODE_TRAP_WALL and is set as the body of its collision object, so
		// the body points at the wall and not at the trap.
		this.wall1 = new TypedOctreeNode();
		this.wall1.type = NodeType.NODE_TRAP_WALL;
		if (this.orientation == Orientation.ORI_LEFT || this.orientation == Orientation.ORI_RIGHT)
		{
			// The wall's rest centre sits one unit up and ten units back along z. Its half-depth
			// of 5.5 lies along that same axis.
			this.offset1 = this.position.b(0, unit, -10.0f * unit);
			this.squeezerBox1 = new Box("TrapSqueezer1_" + this.position + "_" + this.size, Vector3f.a_5, 9.9f * unit, 8.9f * unit, 5.5f * unit);
			// The body gets its own copy of offset1, so later shifts move it only through
			// setCenter.
			this.squeezerBody1 = GameContext.collisionWorld.addObject(this.offset1.clone(), new Vector3f(2.0f * unit * 9.9f, 2.0f * unit * 8.9f, 2.0f * 5.5f * unit));
		}
		else
		{
			this.offset1 = this.position.b(-10.0f * unit, unit, 0);
			this.squeezerBox1 = new Box("TrapSqueezer1_" + this.position + "_" + this.size, Vector3f.a_5, 5.5f * unit, 8.9f * unit, 9.9f * unit);
			this.squeezerBody1 = GameContext.collisionWorld.addObject(this.offset1.clone(), new Vector3f(2.0f * 5.5f * unit, 2.0f * unit * 8.9f, 2.0f * unit * 9.9f));
		}
		this.wall1.a(this.squeezerBox1);
		this.wall1.a(this.offset1);
		this.wall1.a(new BoundingBox());
		this.wall1.k_2();
		this.squeezerBody1.setGroup(CollisionWorld.LAYER_TERRAIN);
		this.squeezerBody1.setBody(this.wall1);
		this.squeezerBox1.a(ColorRGBA.c);
		GameContext.currentLevel.a(this.wall1);
		WallMaterial.walls.get(0).apply(this.wall1);
		this.wall1.a(0.0f, true);
		this.wall2 = new TypedOctreeNode();
		this.wall2.type = NodeType.NODE_TRAP_WALL;
		if (this.orientation == Orientation.ORI_LEFT || this.orientation == Orientation.ORI_RIGHT)
		{
			// The second wall mirrors the first at +10 units on the same axis.
			this.offset2 = this.position.b(0, unit, 10.0f * unit);
			this.squeezerBox2 = new Box("TrapSqueezer2_" + this.position + "_" + this.size, Vector3f.a_5, 9.9f * unit, 8.9f * unit, 5.5f * unit);
			this.squeezerBody2 = GameContext.collisionWorld.addObject(this.offset2.clone(), new Vector3f(2.0f * unit * 9.9f, 2.0f * unit * 8.9f, 2.0f * 5.5f * unit));
		}
		else
		{
			this.offset2 = this.position.b(10.0f * unit, unit, 0);
			this.squeezerBox2 = new Box("TrapSqueezer2_" + this.position + "_" + this.size, Vector3f.a_5, 5.5f * unit, 8.9f * unit, 9.9f * unit);
			this.squeezerBody2 = GameContext.collisionWorld.addObject(this.offset2.clone(), new Vector3f(2.0f * 5.5f * unit, 2.0f * unit * 8.9f, 2.0f * unit * 9.9f));
		}
		this.wall2.a(this.squeezerBox2);
		this.wall2.a(this.offset2);
		this.wall2.a(new BoundingBox());
		this.wall2.k_2();
		this.squeezerBox2.a(ColorRGBA.c);
		this.squeezerBody2.setGroup(CollisionWorld.LAYER_TERRAIN);
		this.squeezerBody2.setBody(this.wall2);
		GameContext.currentLevel.a(this.wall2);
		WallMaterial.walls.get(0).apply(this.wall2);
		this.wall2.a(0.0f, true);
		// Places both walls for the current squeeze, which is 0 right after loading.
		updateSqueezers();
	}
}
