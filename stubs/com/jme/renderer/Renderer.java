// Stand-in for the unavailable 3D engine: renderer; creates states and draws the screen-space text and quad outlines with Java2D (written from the game's calls).
package com.jme.renderer;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import javax.imageio.ImageIO;

public class Renderer {
    private static final int QUEUE_ORTHO = 4;
    private static final int CULL_ALWAYS = 2;
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 14);

    private final DisplaySystem display;
    private BufferedImage frame;
    private Graphics2D g;
    private ColorRGBA background;

    public Renderer(DisplaySystem display) {
        this.display = display;
    }

    public TextureState a_12() {
        return new TextureState();
    }

    public AlphaState a_4() {
        return new AlphaState();
    }

    public ZBufferState a_14() {
        return new ZBufferState();
    }

    public CullState a_6() {
        return new CullState();
    }

    public GLSLShaderObjectsState a_17() {
        return new GLSLShaderObjectsState();
    }

    public Camera a(int width, int height) {
        return new Camera(width, height);
    }

    /**
     * The camera is dropped, so no 3D geometry is projected or drawn; jME's renderer uses the
     * camera it is given for every 3D draw.
     */
    public void a(Camera camera) {
    }

    public void a(ColorRGBA background) {
        this.background = background;
    }

    public void a(String fileName) {
        try {
            ImageIO.write(frame(), "png", new File(fileName + ".png"));
        } catch (IOException e) {
            System.err.println("Renderer: cannot write screenshot " + fileName + ".png: " + e.getMessage());
        }
    }

    public void c() {
        frame();
        g.setColor(background != null ? new Color(clamp(background.a_4), clamp(background.b_4), clamp(background.c_3)) : Color.BLACK);
        g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
    }

    public void a_23() {
    }

    public void a(Spatial spatial) {
        if (spatial != null) {
            frame();
            draw(spatial, 0);
        }
    }

    // The frame drawn so far, sized to the display; DisplaySystem.present() shows it.
    public BufferedImage frame() {
        if (frame == null || frame.getWidth() != display.a_7() || frame.getHeight() != display.b()) {
            frame = new BufferedImage(display.a_7(), display.b(), BufferedImage.TYPE_INT_RGB);
            g = frame.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        return frame;
    }

    /**
     * Ortho items are drawn in scene-graph order, and the z-order a spatial holds is never read;
     * jME sorts its ortho queue by z-order before drawing.
     */
    private void draw(Spatial spatial, int queue) {
        if (spatial.getState() == CULL_ALWAYS) {
            return;
        }
        spatial.render(this);
        if (spatial.getQueueMode() != 0) {
            queue = spatial.getQueueMode();
        }
        if (queue == QUEUE_ORTHO) {
            if (spatial instanceof Text) {
                drawText((Text) spatial);
            } else if (spatial instanceof Quad) {
                drawOutline((Quad) spatial);
            }
        }
        if (spatial instanceof Node) {
            List<Spatial> children = ((Node) spatial).a_9();
            for (int i = 0; i < children.size(); i++) {
                draw(children.get(i), queue);
            }
        }
    }

    private void drawText(Text text) {
        String s = text.a_12().toString();
        Vector3f position = text.f();
        float scale = Math.abs(text.g().b_5);
        if (s.isEmpty() || scale == 0) {
            return;
        }
        g.setFont(FONT.deriveFont(FONT.getSize2D() * scale));
        g.setColor(color(text.getTextColor()));
        g.drawString(s, position.a_6, frame.getHeight() - position.b_5);
    }

    // A quad is centred on its world translation; a negative scale mirrors it.
    private void drawOutline(Quad quad) {
        Vector3f position = quad.f();
        float w = Math.abs(quad.getWidth() * quad.g().a_6);
        float h = Math.abs(quad.getHeight() * quad.g().b_5);
        if (w > 0 && h > 0) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(Math.round(position.a_6 - w / 2), Math.round(frame.getHeight() - position.b_5 - h / 2),
                    Math.round(w), Math.round(h));
        }
    }

    private static Color color(ColorRGBA c) {
        return new Color(clamp(c.a_4), clamp(c.b_4), clamp(c.c_3), clamp(c.d_3));
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(1, v));
    }
}
