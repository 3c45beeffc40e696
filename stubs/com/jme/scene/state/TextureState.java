// Stand-in for the unavailable 3D engine: texture state, the textures per unit (written from the game's calls).
package com.jme.scene.state;

import com.jme.image.Texture;

public class TextureState extends RenderState {
    private final Texture[] units = new Texture[8];

    public void a(Texture texture) {
        units[0] = texture;
    }

    public void a(Texture texture, int unit) {
        units[unit] = texture;
    }

    public Texture a_7() {
        return units[0];
    }

    public void a_9(int unit) {
    }

    public void b_4() {
    }
}
