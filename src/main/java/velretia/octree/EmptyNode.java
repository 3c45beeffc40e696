package velretia.octree;

import com.jme.math.Vector3f;

/**
 * Octree leaf node without content.
 */
public final class EmptyNode extends OctreeNode
{
    /**
     * Initializes a new instance of the EmptyNode class.
     * @param id Ignored; the node always uses -1.
     */
    public EmptyNode(int id)
    {
        super(-1, NodeType.NODE_OCTREE_EMPTY);
    }

    /**
     * Initializes a new instance of the EmptyNode class.
     *
     * @param id Node id.
     * @param originator The parent BranchOctreeNode this node is attached to.
     * @param position The world origin of the node.
     * @param size The length of the node.
     */
    public EmptyNode(int id, BranchOctreeNode originator, Vector3f position, float size)
    {
        // Unlike the one-argument form, this keeps the given id, and the base init shifts
        // the caller's position vector in place.
        super(id, originator, NodeType.NODE_OCTREE_EMPTY, position, size);
    }

    /**
     * Dummy update method, does nothing.
     * @param time Length of time since the last update.
     */
    @Override
    public final void update(float time)
    {
    }
}
