// Stand-in for the unavailable 3D engine: notified when a bone's transform changes (written from the game's calls).
package com.jme.animation;

public interface BoneChangeListener {
    void e();
}
