// Stand-in for the unavailable 3D engine: first-person camera handler (written from the game's calls).
package com.jme.input;

import com.jme.renderer.Camera;

public class FirstPersonHandler extends InputHandler {
    private final MouseLookHandler mouseLook;
    private final KeyboardMoveHandler keyboard;

    public FirstPersonHandler(Camera camera, float moveSpeed, float turnSpeed) {
        mouseLook = new MouseLookHandler(camera, turnSpeed);
        keyboard = new KeyboardMoveHandler();
        // Only mouse look is attached and moveSpeed is dropped in this stub, unlike jME's
        // FirstPersonHandler, which also moves the camera with the keyboard.
        a(mouseLook);
    }

    public MouseLookHandler a_6() {
        return mouseLook;
    }

    public KeyboardMoveHandler a_5() {
        return keyboard;
    }
}
