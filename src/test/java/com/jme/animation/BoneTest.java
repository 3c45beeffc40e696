/*
 * Checks how a Bone's f() follows its parent's translation after the parent's a(0f, true), and how
 * often a BoneChangeListener is called across repeated a(0f, true) calls with and without changes
 * in between.
 */
package com.jme.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jme.math.Vector3f;
import com.jme.scene.Node;

import org.junit.jupiter.api.Test;

class BoneTest {

    @Test
    void boneFollowsParentMoveAndNotifiesOnlyOnChange() {
        Node parent = new Node("parent");
        Bone bone = new Bone("bone");
        parent.a(bone);
        bone.a(new Vector3f(0, 1, 0));
        int[] calls = {0};
        bone.a((BoneChangeListener) () -> calls[0]++);

        parent.a(new Vector3f(5, 0, -2));
        parent.a(0f, true);
        // Parent (5, 0, -2) plus the bone's own (0, 1, 0) gives (5, 1, -2).
        assertEquals(new Vector3f(5, 1, -2), bone.f());
        assertEquals(1, calls[0]);

        parent.a(0f, true);
        assertEquals(1, calls[0]);

        parent.a(new Vector3f(0, 3, 0));
        parent.a(0f, true);
        // The parent's new translation replaces the old one, so (0, 3, 0) plus (0, 1, 0) gives (0,
        // 4, 0).
        assertEquals(new Vector3f(0, 4, 0), bone.f());
        assertEquals(2, calls[0]);
    }

    /** A new listener or a transform set to the same value still notifies on the next update from the root bone. */
    @Test
    void dirtyMarkingNotifiesOnTheNextUpdate() {
        Bone root = new Bone("root");
        Bone child = new Bone("child");
        root.a(child);
        int[] calls = {0};
        child.a((BoneChangeListener) () -> calls[0]++);
        root.a(0f, true);
        root.a(0f, true);
        assertEquals(1, calls[0]);

        child.a((BoneChangeListener) () -> calls[0]++);
        root.a(0f, true);
        // Both listeners fire on this call: 1 + 2 = 3.
        assertEquals(3, calls[0]);

        child.a(new Vector3f(0, 0, 0));
        root.a(0f, true);
        // Both listeners fire again: 3 + 2 = 5.
        assertEquals(5, calls[0]);
        root.a(0f, true);
        assertEquals(5, calls[0]);
    }
}
