// Stand-in for the unavailable 3D engine: sky box node (written from the game's calls).
package com.jme.scene;

import com.jme.image.Texture;

public class Skybox extends Node {
    public Skybox(String name, float xExtent, float yExtent, float zExtent) {
        super(name);
    }

    /**
     * The texture and face are ignored in this stub; jME's Skybox puts the texture on the quad of
     * that face.
     */
    public void a(int face, Texture t) {
    }

    public void b_6() {
    }
}
