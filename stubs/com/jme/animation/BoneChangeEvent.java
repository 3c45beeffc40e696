// Stand-in for the unavailable 3D engine: a bone transform change (written from the game's calls).
package com.jme.animation;

public class BoneChangeEvent {
    public BoneChangeEvent(Bone bone) {
    }
}
