// Stand-in for the unavailable 3D engine: keeps the game states and runs the active ones (written from the game's calls).
package com.jmex.game.state;

import java.util.ArrayList;
import java.util.List;

public class GameStateManager {
    private static GameStateManager instance;
    private final List<BasicGameState> states = new ArrayList<>();

    /** Creates the manager. */
    public static GameStateManager a_5() {
        instance = new GameStateManager();
        return instance;
    }

    /** The manager, null before a_5(). */
    public static GameStateManager b() {
        return instance;
    }

    public void a(BasicGameState state) {
        states.add(state);
    }

    /** Updates every active state. */
    public void a(float tpf) {
        for (BasicGameState state : new ArrayList<>(states)) if (state.active) state.a(tpf);
    }

    /** Renders every active state. */
    public void b(float tpf) {
        for (BasicGameState state : new ArrayList<>(states)) if (state.active) state.b(tpf);
    }

    /** Cleans up every state. */
    public void a_4() {
        for (BasicGameState state : states) state.a_4();
    }
}
