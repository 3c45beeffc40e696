package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;

import collision.Box2;
import velretia.DecalQuad;
import velretia.GameContext;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Simple cube containing either one fixed object or no object at all.
 */
public abstract class OctreeNode extends TypedOctreeNode implements Externalizable
{
    /** Faces of the cube planes */
    public static final Vector3f[] DIRECTIONS;

    /** Parent octree instance. */
    protected BranchOctreeNode parentBranch;

    /** Reference to the decal quad instance. */
    private DecalQuad decal;

    /** Node id, looked up by Octree.getNode. */
    private int id;

    /** Length of the cube. */
    protected float size;

    /** Origin point of the cube. */
    protected Vector3f position;

    /** Handle held in the game context's message queue. */
    protected Box2 handle;

    /** Temporary vector used for serialization. */
    private static Vector3f tmpPosition;

    /**
     * Gets the node id.
     * @return Node id.
     */
    public final int getId()
    {
        return id;
    }

    /**
     * Initializes a new instance of the OctreeNode class.
     *
     * @param nodeId Node id.
     * @param type Node type.
     */
    public OctreeNode(int nodeId, NodeType type)
    {
        // This form leaves parentBranch, size and position unset; readExternal fills size and
        // position, and parentBranch stays null.
        id = nodeId;
        this.type = type;
    }

    /**
     * Initializes a new instance of the OctreeNode class.
     *
     * @param nodeId Node id.
     * @param originator The parent BranchOctreeNode this node is attached to.
     * @param type Node type.
     * @param position The world origin of the node.
     * @param size The length of the node.
     */
    public OctreeNode(int nodeId, BranchOctreeNode originator, NodeType type, Vector3f position, float size)
    {
        id = nodeId;
        this.type = type;
        init(originator, position, size);
    }

    /**
     * Initializes the node with size, position and parent original.
     * @param originator Parent octree instance.
     * @param position Origin point of the octree node.
     * @param size Size of the octree node.
     */
    private void init(BranchOctreeNode originator, Vector3f position, float size)
    {
        parentBranch = originator;
        this.size = size;
        // The vector is stored by reference and shifted in place, so the caller's vector changes
        // too.
        this.position = position;
        // Each axis moves half a size toward zero: positive values drop by size / 2, while zero
        // and negative values rise by it. With size 8, (10, 0, -10) becomes (6, 4, -6).
        this.position.a_6 += this.position.a_6 > 0 ? -size / 2 : size / 2;
        this.position.b_5 += this.position.b_5 > 0 ? -size / 2 : size / 2;
        this.position.c_3 += this.position.c_3 > 0 ? -size / 2 : size / 2;
    }

    /**
     * Stops tracking this node.
     * @throws Throwable Thrown when the object must be destroyed.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // The handle leaves the message queue before the references are cleared.
        GameContext.collisionWorld.removeObject(handle);

        handle = null;
        parentBranch = null;
        position = null;
        super.finalize();
    }

    /**
     * Updates the position and/or status of the object.
     * @param time Length of time since the last update.
     */
    public abstract void update(float time);

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onEnter()
    {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onLeave()
    {
    }

    /**
     * Finds the node with a specific id.
     * @param nodeId Node id.
     * @return Child reference or null if no such child exists.
     */
    public OctreeNode findById(int nodeId)
    {
        // A leaf can match only itself.
        return nodeId == id ? this : null;
    }

    /**
     * Gets the origin of the node.
     * @return Origin of the node.
     */
    public final Vector3f getPosition()
    {
        return position;
    }

    /**
     * Gets the origin of the node.
     * @return Origin of the node.
     */
    public Vector3f getOrigin()
    {
        // This returns the stored vector, not a copy, so changes made by the caller move this
        // node.
        return position;
    }

    /**
     * Gets the length of the node.
     * @return Length of the node.
     */
    public final float getSize()
    {
        return size;
    }

    /**
     * Gets center point of this octree node.
     * @return Center point of the octree node.
     */
    public final Vector3f getCenter()
    {
        return offsetToCenter(new Vector3f());
    }

    /**
     * Offsets the position argument to the center of the octree node.
     * @param position Origin of the octree node to be offset.
     * @return Origin at the center of the octree node.
     */
    private Vector3f offsetToCenter(Vector3f position)
    {
        // This overwrites the argument with the origin plus half the size on each axis; origin (6,
        // 4, -6) with size 8 gives (10, 8, -2).
        position.a(this.position);
        position.a_6 += size / 2;
        position.b_5 += size / 2;
        position.c_3 += size / 2;
        return position;
    }

    /**
     * Checks if this leaf node contains an object of the specified type.
     * @param type Leaf node type.
     * @return True if the leaf node has the specified type.
     */
    public boolean isOfType(NodeType type)
    {
        return this.type == type;
    }

    /**
     * Determines whether this instance is solid or animated.
     * @return true if this instance is solid or animated; otherwise, false.
     */
    public final boolean isSolidOrAnimated()
    {
        return isOfType(NodeType.NODE_OCTREE_ANIMATED) || isOfType(NodeType.NODE_OCTREE_SOLID);
    }

    /**
     * Determines whether this instance is a trigger type.
     * @return true if this instance is a trigger type; otherwise, false.
     */
    public final boolean isTriggerType()
    {
        // Trigger types are listed one by one, so a new trigger type must be added here.
        return type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER
            || type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE
            || type == NodeType.NODE_OCTREE_CHECKPOINT
            || type == NodeType.NODE_OCTREE_TRANSITION
            || type == NodeType.NODE_OCTREE_TRAP
            || type == NodeType.NODE_OCTREE_TRIGGER
            || type == NodeType.NODE_OCTREE_TUTORIAL
            || type == NodeType.NODE_OCTREE_ELECTRIC_TRAP
            || type == NodeType.NODE_OCTREE_UPGRADE
            || type == NodeType.NODE_OCTREE_SOUND_TRIGGER;
    }

    /**
     * Prints a warning; a plain octree node cannot be emptied.
     * @return This node.
     */
    public OctreeNode makeEmpty()
    {
        System.out.println("Warning: Called makeEmpty() on OctreeNode!");
        return this;
    }

    /**
     * Splits this leaf node by initializing a branch node with children of
     * this node's type.
     * @return A new node of type "BranchOctreeNode", or this node if it is
     * too small to be split.
     * @see BranchOctreeNode
     */
    public OctreeNode split()
    {
        BranchOctreeNode splitNode;

        // Nodes under 8 units are not split, and the caller gets this node back.
        if (size < 8.0f)
        {
            return this;
        }

        // The branch keeps this node's id and size, is centered on this node, and its
        // children take this node's type.
        splitNode = new BranchOctreeNode(id, parentBranch, getCenter(), size);
        splitNode.createChildren(type);
        if (parentBranch != null)
        {
            // With a parent, the parent swaps in the branch; without one, this node finalizes
            // itself and drops its queue handle.
            parentBranch.replaceChild(this, splitNode);
        }
        else
        {
            try
            {
                finalize();
            }
            catch (Throwable error)
            {
                error.printStackTrace();
            }
        }

        return splitNode;
    }

    /**
     * Writes this octree leaf node.
     *
     * @param output Stream to write the data to.
     * @throws IOException Thrown if the node's contents cannot be written.
     */
    public void writeExternal(ObjectOutput output) throws IOException
    {
        // Nothing is written when showHud is false, and readExternal checks the same flag, so both
        // sides must agree or the stream falls out of step.
        if (GameContext.showHud)
        {
            output.writeFloat(size);
            // The center is written, not the stored origin; readExternal takes half the size off
            // again.
            offsetToCenter(tmpPosition).writeExternal(output);
            output.writeInt(id);
            if (decal != null)
            {
                output.writeBoolean(true);
                decal.writeExternal(output);
            }
            else
            {
                output.writeBoolean(false);
            }

            // A fixed 7 closes the record, and readExternal reads one int in its place and
            // discards it.
            output.writeInt(7);
        }
    }

    /**
     * Reads an octree leaf node.
     *
     * @param input Stream to read the data from.
     * @throws IOException Thrown if the node's contents cannot be read.
     */
    public void readExternal(ObjectInput input) throws IOException
    {
        if (GameContext.showHud)
        {
            Vector3f position = new Vector3f();
            float size = input.readFloat();
            position.readExternal(input);
            // Not through init, whose shift turns for zero and negative values; parentBranch stays as the
            // parent set it, null for nodes made by the one-argument constructor.
            this.size = size;
            this.position = position.e(size / 2, size / 2, size / 2);
            id = input.readInt();
            if (input.readBoolean())
            {
                decal = new DecalQuad();
                decal.readExternal(input);
                a(decal);
            }
            input.readInt();
        }
    }

    /**
     * Adds this node to the batch node of the given type.
     * @param batch Batch to add the octree node to.
     * @param type Node triangle type.
     */
    public void addToBatch(GeometryBatchCreator batch, int type)
    {
    }

    /**
     * Gets the branch this node is a child of.
     * @return Parent branch.
     */
    public final Node getParentBranch()
    {
        // This is null when the node was built without a parent.
        return parentBranch;
    }

    /**
     * Directions of the cube faces.
     */
    static
    {
        // The six axis directions come in +Y, -Y, +X, -X, +Z, -Z order, followed by a zero vector;
        // code that indexes this array depends on that order.
        DIRECTIONS = new Vector3f[]
        {
            new Vector3f( 0,  1,  0),
            new Vector3f( 0, -1,  0),
            new Vector3f( 1,  0,  0),
            new Vector3f(-1,  0,  0),
            new Vector3f( 0,  0,  1),
            new Vector3f( 0,  0, -1),
            new Vector3f( 0,  0,  0)
        };
        // One vector is shared by every node; each writeExternal overwrites it.
        tmpPosition = new Vector3f();
    }
}
