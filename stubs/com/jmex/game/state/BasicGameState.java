// Stand-in for the unavailable 3D engine: game state with its own scene root (written from the game's calls).
package com.jmex.game.state;

import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

public class BasicGameState {
    /** Root of the state's scene. */
    protected Node a;
    boolean active;

    public BasicGameState(String name) {
        a = new Node(name);
    }

    /** Update: the scene root's geometric state. */
    public void a(float tpf) {
        a.a(tpf, true);
    }

    /** Render: draws the scene root. */
    public void b(float tpf) {
        DisplaySystem.a_6().a_9().a(a);
    }

    public void a(boolean active) {
        this.active = active;
    }

    /** Cleanup. */
    public void a_4() {
    }
}
