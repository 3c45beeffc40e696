package velretia;

/**
 * SaveManager treats primaryStats as per-level stats and secondaryStats as accumulated totals.
 */
public final class StatsPair {
    public SaveStats primaryStats = new SaveStats(this);
    public SaveStats secondaryStats = new SaveStats(this);
}
