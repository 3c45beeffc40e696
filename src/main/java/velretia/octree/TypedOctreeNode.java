/*
 * Scene-graph Node that carries a NodeType, defaulting to NODE_BASE, and keeps static counts of
 * constructed and finalized instances. isOctreeType checks the type against a fixed list of octree
 * kinds, and the Savable methods are empty, so nothing is exported or imported through them.
 */
package velretia.octree;

import com.jme.scene.Node;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

public class TypedOctreeNode extends Node implements Savable
{
	/**
	 * Subclasses and other classes in this package assign it directly. OctreeTrap, for example,
	 * sets its walls to NODE_TRAP_WALL.
	 */
	protected NodeType type;
	/**
	 * The difference between these two counters is the number of instances built but not yet
	 * finalized.
	 */
	private static int instanceCount = 0;
	private static int finalizedCount = 0;

	public TypedOctreeNode()
	{
		type = NodeType.NODE_BASE;
		instanceCount++;
	}

	@Override
	protected void finalize() throws Throwable
	{
		d();
		f_3();
		super.finalize();
		type = null;
		finalizedCount++;
	}

	public final NodeType getType()
	{
		return type;
	}

	/**
	 * NODE_BASE and NODE_TRAP_WALL are not in the list, so trap walls and untyped nodes return
	 * false.
	 */
	public final boolean isOctreeType()
	{
		if (type == NodeType.NODE_OCTREE_ANIMATED || type == NodeType.NODE_OCTREE_BRANCH || type == NodeType.NODE_OCTREE_SOLID
				|| type == NodeType.NODE_OCTREE_EMPTY || type == NodeType.NODE_OCTREE_TRIGGER
				|| type == NodeType.NODE_OCTREE_TRANSITION || type == NodeType.NODE_OCTREE_CHECKPOINT
				|| type == NodeType.NODE_OCTREE_TUTORIAL || type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER
				|| type == NodeType.NODE_OCTREE_TRAP || type == NodeType.NODE_OCTREE_ELECTRIC_TRAP
				|| type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE
				|| type == NodeType.NODE_OCTREE_SCREEN || type == NodeType.NODE_OCTREE_UPGRADE
				|| type == NodeType.NODE_OCTREE_SOUND_TRIGGER)
		{
			return true;
		}
		return false;
	}

	/**
	 * Always returns null.
	 */
	public final Class getClassTag()
	{
		return null;
	}

	@Override
	public final void a(JMEImporter importer)
	{
	}

	@Override
	public final void a(JMEExporter exporter)
	{
	}
}
