package velretia.octree;

import velretia.GameContext;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.TreeSet;

/**
 * Single interpolation curve associated to a level object field.
 */
public final class Curve implements Externalizable
{
    /** Parent animated block. */
    private AnimatedBlock block;

    /** Sorted keyframe entries. */
    private TreeSet keyframes;

    /** Cached sorted keyframe array. */
    private SortableEntry[] sortedKeyframes;

    /** True if keyframes are specified. */
    private boolean hasKeyframes;

    /** Field settings. */
    private ParamEntry settings;

    /**
     * Initializes a new instance of the Curve class.
     *
     * @param settings Field settings.
     */
    public Curve(ParamEntry settings)
    {
        this.settings = settings;
        keyframes = new TreeSet();
    }

    /**
     * Gets the identification number.
     * @return Identification number.
     */
    public final int getId()
    {
        return settings.typeId;
    }

    /**
     * A curve drives its block only while its animation is playing.
     */
    public final boolean isPlaying()
    {
        return settings.isPlaying();
    }

    /**
     * Lets the curve claim its block again when its animation restarts.
     */
    public final void reset()
    {
        if (block != null)
            block.tryOccupy(this);
    }

    /**
     * Determines if the curve is being tracked by the parent animated block.
     * @return true if the curve is already tracked.
     */
    protected final boolean isTracked()
    {
        // block is only assigned in readExternal and may be null there, so this needs a curve that
        // was read with a parent.
        return block.isTracking(this);
    }

    /**
     * Stops tracking this curve.
     * @throws Throwable Thrown when the object must be destroyed.
     */
    @Override
    final protected void finalize() throws Throwable
    {
        // The curve leaves its parent, if it has one, before its fields are cleared.
        if (block != null)
            block.release(this);
        keyframes.clear();
        keyframes = null;
        sortedKeyframes = null;
        block = null;
        settings = null;
        super.finalize();
    }

    /**
     * Evaluates curve interpolator and returns value.
     *
     * @return Value retrieved from the curve keyframe entries.
     */
    public final float evaluate()
    {
        SortableEntry afterEntry;
        SortableEntry beforeEntry;
        float scaledTime;
        float time;

        if (hasKeyframes == false)
        {
            // Float.MIN_VALUE is the smallest positive float, not the most negative; it is the
            // result whenever there are no keyframes.
            return Float.MIN_VALUE;
        }

        // The time wraps into the duration: a time of 7.5 with a duration of 3 gives 1.5. Java's %
        // keeps the sign of settings.time, and a duration of 0 gives NaN.
        scaledTime = settings.time % ((time = settings.length));
        beforeEntry = (SortableEntry)keyframes.first();
        afterEntry = (SortableEntry)keyframes.last();
        if (scaledTime < beforeEntry.sortKey)
        {
            if (settings.loop)
            {
                // When looping, the last key interpolates across the wrap to the first key. With
                // duration 10 and keys at 2 (value 0) and 8 (value 6), time 1 gives 6 + (-6 / 4) *
                // 3 = 1.5.
                float timeDiff = time - afterEntry.sortKey;
                float scaledTimeDiff = beforeEntry.sortKey + timeDiff;
                float valueDiff = beforeEntry.value - afterEntry.value;
                return afterEntry.value + valueDiff / scaledTimeDiff * (timeDiff + scaledTime);
            }
            else
            {
                // Without looping, values before the first key clamp to it.
                return beforeEntry.value;
            }
        }
        else if (scaledTime > afterEntry.sortKey)
        {
            if (settings.loop)
            {
                // This is the same wrap segment measured from the last key; with the keys above,
                // time 9 gives 6 + (-6 / 4) * 1 = 4.5.
                float timeDiff = beforeEntry.sortKey;
                float scaledTimeDiff = timeDiff + time - afterEntry.sortKey;
                float valueDiff = beforeEntry.value - afterEntry.value;
                return afterEntry.value + valueDiff / scaledTimeDiff * (scaledTime - afterEntry.sortKey);
            }
            else
            {
                return afterEntry.value;
            }
        }

        // Inside the key range, this finds the last key at or before scaledTime, then the first
        // key strictly after it.
        beforeEntry = null;
        for (int i = 0; i < sortedKeyframes.length; ++i)
        {
            SortableEntry entry = sortedKeyframes[i];
            if (entry.sortKey > scaledTime)
            {
                break;
            }

            beforeEntry = entry;
        }

        if (beforeEntry == null)
        {
            return Float.MIN_VALUE;
        }

        afterEntry = null;
        for (int i = 0; i < sortedKeyframes.length; ++i)
        {
            SortableEntry entry = sortedKeyframes[i];
            if (beforeEntry.sortKey < entry.sortKey)
            {
                afterEntry = entry;
                break;
            }
        }

        if (afterEntry == null)
        {
            // No later key means the time sits on the last key, so its value is held.
            return beforeEntry.value;
        }

        float timeDiff = afterEntry.sortKey - beforeEntry.sortKey;
        float valueDiff = afterEntry.value - beforeEntry.value;

        // This is linear interpolation; keys at 2 (value 0) and 8 (value 6) at time 5 give 0 + 6 /
        // 6 * 3 = 3.
        return beforeEntry.value + valueDiff / timeDiff * (scaledTime - beforeEntry.sortKey);
    }

    /**
     * Writes animation keyframes.
     *
     * @param output Stream to write the data to.
     * @throws IOException Thrown if the node's contents cannot be written.
     */
    public final void writeExternal(ObjectOutput output) throws IOException
    {
        // The layout is the flag, then the count and entries only when the flag is set, then the
        // parent id always; readExternal reads it in this order.
        output.writeBoolean(hasKeyframes);
        if (hasKeyframes)
        {
            output.writeInt(keyframes.size());
            for (SortableEntry entry : ((TreeSet<SortableEntry>)keyframes))
            {
                entry.writeExternal(output);
            }
        }

        // A curve without a parent writes an id that no node has, so it is read back unattached.
        output.writeInt(block != null ? block.getId() : Integer.MIN_VALUE);
    }

    /**
     * Reads animation keyframes.
     *
     * @param input Stream to read the data from.
     * @throws IOException Thrown if the node's contents cannot be read.
     */
    public final void readExternal(ObjectInput input) throws IOException
    {
        if ((hasKeyframes = input.readBoolean()))
        {
            int count = input.readInt();
            for (int i = 0; i < count; ++i)
            {
                // Entries that compare equal collapse in the TreeSet, so the set can end up
                // smaller than count.
                SortableEntry entry = new SortableEntry(this);
                entry.readExternal(input);
                keyframes.add(entry);
            }

            if (hasKeyframes)
            {
                // This caches the set in iteration order so evaluate can scan by index.
                sortedKeyframes = new SortableEntry[keyframes.size()];
                int i = 0;
                for (SortableEntry entry : ((TreeSet<SortableEntry>)keyframes))
                {
                    sortedKeyframes[i++] = entry;
                }
            }
            else
            {
                sortedKeyframes = null;
            }
        }
        else
        {
            sortedKeyframes = null;
        }

        // The parent is looked up by id in the current level; a null result leaves the curve
        // unattached.
        block = GameContext.currentLevel.getNode(input.readInt());
        if (block != null)
        {
            block.reattach(this);
        }
    }
}
