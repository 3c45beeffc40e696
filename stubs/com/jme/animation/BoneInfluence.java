// Stand-in for the unavailable 3D engine: a bone's weighted influence on a vertex (written from the game's calls).
package com.jme.animation;

import com.jme.math.Vector3f;

public class BoneInfluence {
    /** Position, may be null. */
    public Vector3f a_6;
    /** Normal, may be null. */
    public Vector3f b;
    /** Weight. */
    public float a;
}
