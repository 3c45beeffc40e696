// Stand-in for the unavailable 3D engine: image holder (written from the game's calls).
package com.jme.image;

import java.awt.image.BufferedImage;

public class Image {
    private final BufferedImage data;

    public Image(BufferedImage data) {
        this.data = data;
    }

    public BufferedImage getData() {
        return data;
    }
}
