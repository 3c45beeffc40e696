// Stand-in for the unavailable 3D engine: turns the camera with the mouse (written from the game's calls).
package com.jme.input;

import com.jme.math.Vector3f;
import com.jme.renderer.Camera;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * While enabled and the window has the focus, the pointer is hidden and kept at the window centre;
 * its offset from the centre each frame turns the camera: yaw about world +Y, pitch about the
 * camera's left axis.
 */
public class MouseLookHandler extends InputHandler {
    private static final float RADIANS_PER_PIXEL = 0.005f;

    private final Camera camera;
    private final MouseLookAction action;
    private Robot robot;
    private Component grabbed;
    private Point last;
    private float lastDx, lastDy;

    public MouseLookHandler(Camera camera, float speed) {
        this.camera = camera;
        action = new MouseLookAction(speed);
    }

    public MouseLookAction a() {
        return action;
    }

    @Override
    public void a(float tpf) {
        if (a_4()) look();
        super.a(tpf);
    }

    @Override
    public void a(boolean enabled) {
        super.a(enabled);
        if (!enabled) release();
    }

    /**
     * The pointer is grabbed through AWT and recentred with a Robot; jME's mouse look instead
     * reads mouse motion from its own input layer.
     */
    private void look() {
        Component c = MouseInput.a_4().component;
        Window window = c instanceof Window ? (Window) c : c == null ? null : SwingUtilities.getWindowAncestor(c);
        PointerInfo pointer = window == null ? null : MouseInfo.getPointerInfo();
        if (window == null || !window.isFocused() || !c.isShowing() || pointer == null) {
            release();
            return;
        }
        Point p = pointer.getLocation();
        Point origin = c.getLocationOnScreen();
        Point centre = new Point(origin.x + c.getWidth() / 2, origin.y + c.getHeight() / 2);
        if (grabbed == null) {
            grabbed = c;
            c.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
                    new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "none"));
            if (robot == null) {
                try {
                    robot = new Robot();
                } catch (AWTException | SecurityException e) {
                    robot = null;
                }
            }
        } else {
            Point from = robot != null ? centre : last;
            turn(p.x - from.x, p.y - from.y);
        }
        if (robot != null) robot.mouseMove(centre.x, centre.y);
        last = p;
    }

    private void release() {
        if (grabbed != null) grabbed.setCursor(Cursor.getDefaultCursor());
        grabbed = null;
        lastDx = lastDy = 0;
    }

    /** Turns by a pointer offset in screen pixels (y down). */
    private void turn(int dx, int dy) {
        float mx = dx, my = dy;
        if (action.b) {
            mx = (dx + lastDx) / 2;
            my = (dy + lastDy) / 2;
            lastDx = dx;
            lastDy = dy;
        }
        if (mx == 0 && my == 0) return;
        float k = RADIANS_PER_PIXEL * action.speed;
        float yaw = -mx * k;
        float pitch = (action.a_9 ? -my : my) * k;

        Vector3f dir = camera.b_4();
        float cos = (float) Math.cos(yaw), sin = (float) Math.sin(yaw);
        float x = dir.a_6 * cos + dir.c_3 * sin;
        float z = -dir.a_6 * sin + dir.c_3 * cos;
        dir.a_6 = x;
        dir.c_3 = z;

        // Pitch about left = normalize(up x dir); a positive angle tilts the view down.
        Vector3f left = camera.c();
        horizontalLeft(dir, left);
        cos = (float) Math.cos(pitch);
        sin = (float) Math.sin(pitch);
        // Rodrigues with left perpendicular to dir: dir' = dir cos + (left x dir) sin.
        float cx = left.b_5 * dir.c_3 - left.c_3 * dir.b_5;
        float cy = left.c_3 * dir.a_6 - left.a_6 * dir.c_3;
        float cz = left.a_6 * dir.b_5 - left.b_5 * dir.a_6;
        float nx = dir.a_6 * cos + cx * sin, ny = dir.b_5 * cos + cy * sin, nz = dir.c_3 * cos + cz * sin;
        if (Math.abs(ny) < 0.99f) {
            dir.a_6 = nx;
            dir.b_5 = ny;
            dir.c_3 = nz;
        }
        float len = (float) Math.sqrt(dir.a_6 * dir.a_6 + dir.b_5 * dir.b_5 + dir.c_3 * dir.c_3);
        dir.a_6 /= len;
        dir.b_5 /= len;
        dir.c_3 /= len;
        horizontalLeft(dir, left);
        // up = dir x left
        Vector3f up = camera.d_3();
        up.a_6 = dir.b_5 * left.c_3 - dir.c_3 * left.b_5;
        up.b_5 = dir.c_3 * left.a_6 - dir.a_6 * left.c_3;
        up.c_3 = dir.a_6 * left.b_5 - dir.b_5 * left.a_6;
        camera.a_5();
    }

    /** left = normalize(UNIT_Y x dir), kept when dir is vertical. */
    private static void horizontalLeft(Vector3f dir, Vector3f left) {
        float len = (float) Math.sqrt(dir.c_3 * dir.c_3 + dir.a_6 * dir.a_6);
        if (len < 1e-6f) return;
        left.a_6 = dir.c_3 / len;
        left.b_5 = 0;
        left.c_3 = -dir.a_6 / len;
    }
}
