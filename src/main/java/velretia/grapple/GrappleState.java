package velretia.grapple;

/**
 * Describes the player's current hook-state when grappling a surface.
 */
enum GrappleState {
    /**
     * Represents the no state.
     */
    NO, 
    /**
     * Represents the primary state.
     */
    PRIMARY, 
    /** 
     * Represents the secondary state.
     */
    SECONDARY }
