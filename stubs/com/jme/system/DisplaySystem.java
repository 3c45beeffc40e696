// Stand-in for the unavailable 3D engine: the display, one plain AWT window showing the renderer's Java2D frame (written from the game's calls).
package com.jme.system;

import com.jme.image.Image;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.renderer.Renderer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

public class DisplaySystem {
    private static DisplaySystem current;

    private final Renderer renderer = new Renderer(this);
    private final List<java.awt.Image> icons = new ArrayList<>();
    private int width = 800;
    private int height = 600;
    private String title = "";
    private Frame frame;
    private Canvas canvas;
    private volatile boolean closing;

    /**
     * The renderer name is ignored, and one shared instance is made on the first call, whereas jME
     * chooses the display system by this name.
     */
    public static DisplaySystem a(String rendererName) {
        if (current == null) {
            current = new DisplaySystem();
        }
        return current;
    }

    public static DisplaySystem a_6() {
        return current;
    }

    public Renderer a_9() {
        return renderer;
    }

    public int a_7() {
        return width;
    }

    public int b() {
        return height;
    }

    public void a_8(String title) {
        this.title = title;
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    public void a(Image[] images) {
        for (Image image : images) {
            icons.add(image.getData());
        }
    }

    /**
     * Ignored, so no multisampling is set up.
     */
    public void d(int samples) {
    }

    /**
     * Ignored, so vsync is never set.
     */
    public void a(boolean vsync) {
    }

    /**
     * Depth, frequency and the fullscreen flag are ignored, so this always opens a fixed-size AWT
     * window, unlike jME, which can switch to a fullscreen mode.
     */
    public void a(int width, int height, int depth, int frequency, boolean fullscreen) {
        this.width = width;
        this.height = height;
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        try {
            EventQueue.invokeAndWait(this::openWindow);
        } catch (Exception e) {
            throw new JmeException("Cannot open the window: " + e);
        }
    }

    private void openWindow() {
        canvas = new Canvas();
        canvas.setPreferredSize(new Dimension(width, height));
        canvas.setBackground(Color.BLACK);
        canvas.setIgnoreRepaint(true);
        canvas.setFocusable(true);
        canvas.setFocusTraversalKeysEnabled(false);
        canvas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                KeyInput.a_4().post(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                KeyInput.a_4().post(e);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                MouseInput.a_4().post(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                MouseInput.a_4().post(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                MouseInput.a_4().post(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                MouseInput.a_4().post(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                MouseInput.a_4().post(e);
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);

        frame = new Frame(title);
        frame.setIconImages(icons);
        frame.setResizable(false);
        frame.setIgnoreRepaint(true);
        frame.add(canvas);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closing = true;
            }

            @Override
            public void windowActivated(WindowEvent e) {
                canvas.requestFocus();
            }
        });
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        canvas.requestFocus();
    }

    public boolean isClosing() {
        return closing;
    }

    public void present() {
        Graphics g = canvas != null ? canvas.getGraphics() : null;
        if (g == null) {
            return;
        }
        g.drawImage(renderer.frame(), 0, 0, null);
        g.dispose();
        Toolkit.getDefaultToolkit().sync();
    }
}
