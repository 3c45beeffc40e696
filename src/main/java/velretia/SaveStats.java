package velretia;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * contains an individual set of attained scores in the current game
 */
public final class SaveStats implements Externalizable {

	public float time;
	public int deaths;

	public int hookShots;
	public float damage;
	public float distance;

	/**
	 * Fields start at zero until reset() or readExternal() sets them.
	 */
	public SaveStats(StatsPair stats)
	{
	}

	// reset data
	public final void reset()
	{
		time = 0.0f;
		deaths = 0;
		hookShots = 0;
		damage = 0.0f;
		distance = 0.0f;
	}

	// write score data to the output stream
	public final void writeExternal(ObjectOutput out) throws IOException {
		// Field order and types must match readExternal exactly: float, int, int, float, float.
		out.writeFloat(time);
		out.writeInt(deaths);
		out.writeInt(hookShots);
		out.writeFloat(damage);
		out.writeFloat(distance);
	}

	// read score data from the input stream
	public final void readExternal(ObjectInput in) throws IOException {
		time = in.readFloat();
		deaths = in.readInt();
		hookShots = in.readInt();
		damage = in.readFloat();
		distance = in.readFloat();
	}
}
