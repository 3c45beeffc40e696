// Stand-in for the unavailable 3D engine: bone animation controller, animates nothing (written from the game's calls).
package com.jme.animation;

import com.jme.scene.Controller;

public class AnimationController extends Controller {
    /** Registers a bone. */
    public void a(Bone bone) {
    }
}
