// Stand-in for the unavailable 3D engine: key bindings and attached handlers updated once a frame (written from the game's calls).
package com.jme.input;

import com.jme.input.action.InputActionEvent;
import com.jme.input.action.InputActionInterface;

import java.util.ArrayList;
import java.util.List;

public class InputHandler {
    private static final InputActionEvent PRESSED = new InputActionEvent(true);

    private boolean enabled = true;
    private final List<InputHandler> children = new ArrayList<>();
    private final List<Binding> bindings = new ArrayList<>();

    private static final class Binding {
        final InputActionInterface action;
        final int code;
        final boolean repeats;
        int seenPresses;

        Binding(InputActionInterface action, int code, boolean repeats) {
            this.action = action;
            this.code = code;
            this.repeats = repeats;
            seenPresses = KeyInput.a_4().presses[code];
        }
    }

    /**
     * Update: fires the actions of the keys held (every frame when repeats are allowed, otherwise
     * once per press), then updates the attached handlers.
     */
    public void a(float tpf) {
        if (!enabled) return;
        KeyInput keys = KeyInput.a_4();
        for (Binding binding : bindings) {
            int presses = keys.presses[binding.code];
            boolean fire = presses != binding.seenPresses || binding.repeats && keys.down[binding.code];
            binding.seenPresses = presses;
            if (fire) binding.action.a(PRESSED);
        }
        for (InputHandler child : children) child.a(tpf);
    }

    public void a(InputHandler child) {
        children.add(child);
    }

    /** Binds a keyboard key (device "keyboard", axis -1) to an action. */
    public void a(InputActionInterface action, String device, int code, int axis, boolean allowRepeats) {
        // Device and axis are ignored here and every binding is read as a keyboard key, unlike
        // jME's InputHandler, which also binds mouse buttons and axes.
        bindings.add(new Binding(action, code, allowRepeats));
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean a_4() {
        return enabled;
    }
}
