package velretia;

/**
 * SaveManager treats levelStats as per-level stats and totalStats as accumulated totals.
 */
public final class StatsPair {
    public SaveStats levelStats = new SaveStats(this);
    public SaveStats totalStats = new SaveStats(this);
}
