// Stand-in for the unavailable 3D engine: scene-graph node holding children (written from the game's calls).
package com.jme.scene;

import java.util.ArrayList;
import java.util.List;

public class Node extends Spatial {
    // The game silences this logger by name (GameScreen), so it must exist.
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Node.class.getName());
    protected ArrayList<Spatial> c_4 = new ArrayList<>();

    public Node() {
    }

    public Node(String name) {
        super(name);
    }

    public int a(Spatial child) {
        return a(child, c_4.size());
    }

    public int a(Spatial child, int index) {
        // A null child throws NullPointerException here, whereas jME's Node skips a null child and
        // returns the child count.
        if (child.a_9 != this) {
            child.d();
            child.a_9 = this;
            c_4.add(index, child);
        }
        return c_4.size();
    }

    public Spatial a(String name) {
        for (Spatial child : c_4) {
            if (name.equals(child.a_4())) {
                return child;
            }
            if (child instanceof Node) {
                Spatial found = ((Node) child).a(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Spatial a_12(int i) {
        return c_4.get(i);
    }

    public int b_5() {
        return c_4.size();
    }

    public List<Spatial> a_9() {
        return c_4;
    }

    public void f_3() {
        for (Spatial child : c_4) {
            child.a_9 = null;
        }
        c_4.clear();
    }

    public void m_2() {
    }

    @Override
    public void a(float time, boolean initiator) {
        super.a(time, initiator);
        for (int i = 0; i < c_4.size(); i++) {
            c_4.get(i).a(time, false);
        }
    }

    // Engine-internal: removes a child (Spatial.d()).
    boolean detach(Spatial child) {
        child.a_9 = null;
        return c_4.remove(child);
    }
}
