// Stand-in for the unavailable 3D engine: joystick input, none present (written from the game's calls).
package com.jme.input.joystick;

public class JoystickInput {
    public static void c() {
    }
}
