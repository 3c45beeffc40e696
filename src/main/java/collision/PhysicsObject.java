/*
 * Base for objects that carry an octree body and a collision group. setGroup rejects null, so once
 * a group is set it can be swapped but never cleared; the body setter accepts any value.
 */
package collision;

import velretia.octree.TypedOctreeNode;

public abstract class PhysicsObject {
	private CollisionGroup group;
	private TypedOctreeNode body;

	PhysicsObject(final byte marker) {
	}

	PhysicsObject() {
		this((byte) 0);
	}

	public final TypedOctreeNode getBody() {
		return body;
	}

	public final void setBody(final TypedOctreeNode newBody) {
		body = newBody;
	}

	public final CollisionGroup getGroup() {
		return group;
	}

	public final void setGroup(final CollisionGroup newGroup) {
		if (newGroup == null) {
			throw new IllegalArgumentException("A physics node must be in a collision group.");
		} else {
			final CollisionGroup oldGroup;
			if ((oldGroup = group) != newGroup) {
				if (oldGroup != null) {
					group = null;
				}

				group = newGroup;
			}
		}
	}
}
