/*
 * Inner octree node that holds eight child slots and forwards batching, update, enter/leave and id
 * lookup to each non-null child, depth-first in slot order. A child removes itself through the
 * parent's replaceChild, which finalizes the old node before storing the new one. writeExternal
 * stores, for each slot, a type ordinal followed by that child's own data, with NODE_NULL marking
 * an empty slot. readExternal rebuilds each child through Octree.createNodeForType and links it to
 * this branch before the child reads its own fields.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.Spatial;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Octree branch holding up to eight children. Null slots are skipped everywhere except isOfType,
 * where one counts as not of the type.
 */
public class BranchOctreeNode extends OctreeNode
{
	/**
	 * Slot index is x + (y << 1) + (z << 2) with x, y and z each 0 or 1, so (1,0,1) is slot 5.
	 * finalize sets the array to null, which is why several methods check it first.
	 */
	private OctreeNode[] children;

	public BranchOctreeNode(int id)
	{
		super(-1, NodeType.NODE_OCTREE_BRANCH);
		children = new OctreeNode[8];
	}

	public BranchOctreeNode(int id, BranchOctreeNode parent, Vector3f position, float size)
	{
		super(id, parent, NodeType.NODE_OCTREE_BRANCH, position, size);
		children = new OctreeNode[8];
	}

	@Override
	public final void addToBatch(GeometryBatchCreator creator, int batchId)
	{
		for (int i = 0; i < 8; i++)
		{
			if (children[i] != null)
			{
				children[i].addToBatch(creator, batchId);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Each child is finalized before this node's own finalize runs, so a whole subtree is torn
		// down from the leaves up.
		for (int i = 0; i < 8; i++)
		{
			this.clearChild(i);
		}
		super.finalize();
		children = null;
	}

	@Override
	public final void update(float interpolation)
	{
		if (children == null)
		{
			System.out.println("Warning: Update on BranchOctreeNode with no children-array");
		}
		else
		{
			for (int i = 0; i < 8; i++)
			{
				if (children[i] != null)
				{
					children[i].update(interpolation);
				}
			}
		}
	}

	@Override
	public final void onEnter()
	{
		if (children == null)
		{
			return;
		}
		for (int i = 0; i < 8; i++)
		{
			if (children[i] != null)
			{
				children[i].onEnter();
			}
		}
	}

	@Override
	public final void onLeave()
	{
		for (int i = 0; i < 8; i++)
		{
			if (children[i] != null)
			{
				children[i].onLeave();
			}
		}
	}

	/**
	 * Checks this node's id first, then searches each child subtree in slot order and returns the
	 * first match, or null if nothing matches.
	 */
	@Override
	public final OctreeNode findById(int id)
	{
		if (id == getId())
		{
			return this;
		}
		for (int i = 0; i < 8; i++)
		{
			if (children[i] == null)
			{
				continue;
			}
			OctreeNode t = children[i].findById(id);
			if (t != null)
			{
				return t;
			}
		}
		return null;
	}

	/**
	 * The EmptyNode keeps this node's id, centre and size. replaceChild finalizes this branch, and
	 * with it every child. A root branch, which has no parent, is returned unchanged.
	 */
	@Override
	public final OctreeNode makeEmpty()
	{
		if (parentBranch != null)
		{
			EmptyNode emptyNode = new EmptyNode(getId(), parentBranch, getCenter(), size);
			parentBranch.replaceChild(this, emptyNode);
			return emptyNode;
		}
		else
		{
			return this;
		}
	}

	@Override
	public final OctreeNode split()
	{
		System.out.println("Warning: This is already a branch!");
		return this;
	}

	/**
	 * x, y and z must each be 0 or 1. Other values map to indices outside the eight slots.
	 */
	public final OctreeNode getChild(int x, int y, int z)
	{
		if (children == null)
		{
			return null;
		}
		return children[x + (y << 1) + (z << 2)];
	}

	private OctreeNode getChildAt(int index)
	{
		if (children == null)
		{
			return null;
		}
		assert (index >= 0 && index < 8);
		return children[index];
	}

	/**
	 * Children are matched by reference, not by equals, and only the first matching slot is
	 * replaced. The old child is finalized before newChild takes its place. Returns false when
	 * oldChild is not a child of this branch.
	 */
	public final boolean replaceChild(OctreeNode oldChild, OctreeNode newChild)
	{
		if (children == null)
		{
			return false;
		}
		int index = -1;
		if (children != null)
		{
			for (int i = 0; i < 8; i++)
			{
				if (oldChild == this.children[i])
				{
					index = i;
					break;
				}
			}
		}
		if (index != -1)
		{
			clearChild(index);
			children[index] = newChild;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true only when all eight slots are filled and every child reports the type. Nested
	 * branches recurse, so a branch of eight solid leaves counts as solid, but a single empty slot
	 * makes the result false.
	 */
	@Override
	public final boolean isOfType(NodeType type)
	{
		for (int i = 0; i < 8; i++)
		{
			if (getChildAt(i) == null || !getChildAt(i).isOfType(type))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls finalize directly, so the child's cleanup runs now rather than at garbage collection.
	 * Any Throwable is printed, and the slot is still cleared.
	 */
	private void clearChild(int index)
	{
		if (children == null)
		{
			return;
		}
		assert (index >= 0 && index < 8);
		if (children[index] != null)
		{
			try
			{
				children[index].finalize();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		children[index] = null;
	}

	/**
	 * Each child has half this node's size and is offset from position by its index times
	 * childSize on each axis. For size 8 at the origin, slot 7 sits at (4,4,4) with size 4. Any
	 * type other than solid, empty or branch leaves every slot null.
	 */
	protected final void createChildren(NodeType type)
	{
		for (int x = 0; x < 2; x++)
		{
			for (int y = 0; y < 2; y++)
			{
				for (int z = 0; z < 2; z++)
				{
					float childSize = size / 2.0f;
					Vector3f childPosition = new Vector3f(position.a_6 + x * childSize, position.b_5 + y * childSize, position.c_3 + z * childSize);
					// An id is consumed for every child slot, even when no node is created
					int id = Octree.nextId();
					children[x + (y << 1) + (z << 2)] = type == NodeType.NODE_OCTREE_SOLID ? new SolidOctreeNode(id, this, childPosition, childSize)
							: type == NodeType.NODE_OCTREE_EMPTY ? new EmptyNode(id, this, childPosition, childSize) : type == NodeType.NODE_OCTREE_BRANCH ? new BranchOctreeNode(id, this, childPosition, childSize)
									: null;
				}
			}
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		// Each slot writes one int. A non-null slot then writes its own fields right after that
		// int, which readExternal depends on.
		for (int i = 0; i < 8; i++)
		{
			if (children[i] == null)
			{
				out.writeInt(NodeType.NODE_NULL.ordinal());
			}
			else
			{
				out.writeInt(children[i].getType().ordinal());
				children[i].writeExternal(out);
			}
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		// A null result from createNodeForType leaves the slot empty and reads nothing more for
		// it. parentBranch is set before the child reads its own data, so that read already sees
		// its parent.
		for (int i = 0; i < 8; i++)
		{
			NodeType type = NodeType.values()[in.readInt()];
			children[i] = Octree.createNodeForType(type);
			if (children[i] != null)
			{
				children[i].parentBranch = this;
				children[i].readExternal(in);
			}
		}
	}

	/**
	 * i must be between 0 and 7. The node itself is returned as a Spatial.
	 */
	public final Spatial getChildSpatial(int i)
	{
		return getChildAt(i);
	}
}
