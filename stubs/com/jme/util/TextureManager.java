// Stand-in for the unavailable 3D engine: loads textures and images with ImageIO (written from the game's calls).
package com.jme.util;

import com.jme.image.Image;
import com.jme.image.Texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public final class TextureManager {
    private TextureManager() {
    }

    public static Texture a(URL url, int minFilter, int magFilter) {
        Texture texture = new Texture();
        texture.a(minFilter);
        texture.c(magFilter);
        Image image = a_4(url, false);
        texture.a(image != null ? image : new Image(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
        return texture;
    }

    public static Texture a(URL url, int minFilter, int magFilter, int format, float anisotropy, boolean flip) {
        Texture texture = a(url, minFilter, magFilter);
        texture.a(anisotropy);
        return texture;
    }

    /**
     * The flip flag is ignored here, as it is in every loader of this class, while jME flips the
     * image rows when asked.
     */
    public static Image a(BufferedImage image, boolean flip) {
        return new Image(image);
    }

    public static Image a_4(URL url, boolean flip) {
        if (url == null) {
            System.err.println("TextureManager: image resource not found");
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(url);
            if (image != null) {
                return new Image(image);
            }
            System.err.println("TextureManager: unreadable image " + url);
        } catch (IOException e) {
            System.err.println("TextureManager: cannot read " + url + ": " + e.getMessage());
        }
        return null;
    }
}
