/*
 * Pairs a float sortKey with a float value and orders entries ascending by sortKey. Serialization
 * writes and reads the two floats plus a boolean only while GameContext.showHud is set, so the
 * writer and the reader need the same flag value.
 */
package velretia.octree;

import velretia.GameContext;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

final class SortableEntry implements Externalizable, Comparable {

	private SortableEntry(Curve curve, byte marker) {
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		if (GameContext.showHud) {
			out.writeFloat(sortKey);
			out.writeFloat(value);
			out.writeBoolean(true);
		}
	}

	public void readExternal(ObjectInput in) throws IOException {
		if (GameContext.showHud) {
			sortKey = in.readFloat();
			value = in.readFloat();
			in.readBoolean();
		}
	}

	/**
	 * An argument of another type throws ClassCastException. A NaN key compares equal to every
	 * key, because both comparisons are false.
	 */
	public int compareTo(Object obj) {
		SortableEntry other = (SortableEntry) obj;
		if (this.sortKey > other.sortKey) {
			return 1;
		} else if (this.sortKey < other.sortKey) {
			return -1;
		}
		return 0;
	}

	SortableEntry(Curve curve) {
		this(curve, (byte) 0);
	}
	
	float sortKey;
	float value;
}
