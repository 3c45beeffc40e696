/*
 * Fourteen mode constants, GRAPPLING_HOOK through SOUND_TRIGGER; ordinals follow declaration
 * order.
 */
package velretia.octree;

public enum TrapMode {
    
    GRAPPLING_HOOK,
    JUMP_BOOTS,
    HOOK_ENERGY_1,
    HOOK_ENERGY_2,
    HEALTH,
    CHECKPOINT,
    LEVEL_TRANSITION,
    ANIMATION_TRIGGER,
    TUTORIAL,
    TRAP,
    ELECTRIC_TRAP,
    ANIMATION_TRIGGER_INVISIBLE,
    SCORE_POINT,
    SOUND_TRIGGER;
}
