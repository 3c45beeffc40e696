// Stand-in for the unavailable 3D engine: action triggered by a key binding (written from the game's calls).
package com.jme.input.action;

public interface InputActionInterface {
    void a(InputActionEvent event);
}
