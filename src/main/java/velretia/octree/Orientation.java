/*
 * Six direction constants plus ORI_INVALID; ordinals follow declaration order.
 */
package velretia.octree;

public enum Orientation {
    
    ORI_TOP,
    ORI_BOTTOM,
    ORI_RIGHT,
    ORI_LEFT,
    ORI_BACK,
    ORI_FRONT,
    ORI_INVALID;
}
