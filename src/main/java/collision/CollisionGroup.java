/*
 * Keeps for each group a list of the groups it is linked to; linkGroup records a link on both
 * sides and isLinkedTo checks only this group's list.
 */
package collision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollisionGroup {
	private List groups;

	protected CollisionGroup() {
		groups = new ArrayList();
		Collections.unmodifiableList(groups);
	}

	public final void linkGroup(final CollisionGroup group, final boolean bidirectional) {
		if (group == null) {
			throw new IllegalArgumentException("group cannot be null");
		}

		// Removing before adding keeps repeated calls from listing a pair twice; a self-link is
		// added once.
		groups.remove(group);
		if (group != this) {
			group.groups.remove(this);
		}

		groups.add(group);
		if (group != this) {
			group.groups.add(this);
		}
	}

	public final boolean isLinkedTo(final CollisionGroup group) {
		if (groups.contains(group)) {
			return true;
		}
		return false;
	}
}
