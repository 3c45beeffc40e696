// Stand-in for the unavailable 3D engine: instance of a template subtree (written from the game's calls).
package com.jme.scene;

public class SharedNode extends Node {
    public SharedNode(String name, Node target) {
        super(name);
        copyFrom(target);
        copyChildren(name, target, this);
    }

    // Each copy is named name + original name; meshes share the template's batch.
    private static void copyChildren(String prefix, Node from, Node to) {
        for (Spatial child : from.c_4) {
            Spatial copy;
            if (child instanceof TriMesh) {
                TriMesh mesh = new TriMesh(prefix + child.a_4());
                mesh.batch = ((TriMesh) child).batch;
                copy = mesh;
            } else if (child instanceof Node) {
                Node node = new Node(prefix + child.a_4());
                copyChildren(prefix, (Node) child, node);
                copy = node;
            } else {
                continue;
            }
            copy.copyFrom(child);
            to.a(copy);
        }
    }
}
