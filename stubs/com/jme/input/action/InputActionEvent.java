// Stand-in for the unavailable 3D engine: event handed to a bound action (written from the game's calls).
package com.jme.input.action;

public class InputActionEvent {
    private final boolean pressed;

    public InputActionEvent(boolean pressed) {
        this.pressed = pressed;
    }

    /** Trigger pressed. */
    public boolean a_4() {
        return pressed;
    }
}
