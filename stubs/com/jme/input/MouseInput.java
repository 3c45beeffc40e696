// Stand-in for the unavailable 3D engine: mouse event queue fed by the window (written from the game's calls).
package com.jme.input;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class MouseInput {
    private static final int BUTTON = 0, MOVE = 1, WHEEL = 2;
    private static MouseInput instance;

    private final List<MouseInputListener> listeners = new ArrayList<>();
    private final ArrayDeque<int[]> queue = new ArrayDeque<>();
    private int lastX, lastY;
    private boolean moved;
    /** The window component the events come from; mouse look centres the pointer on it. */
    volatile Component component;

    public static synchronized MouseInput a_4() {
        if (instance == null) instance = new MouseInput();
        return instance;
    }

    public void a(MouseInputListener listener) {
        listeners.add(listener);
    }

    public static synchronized void c_3() {
        instance = null;
    }

    /** Queues a mouse event from the window thread; y counts upward from the bottom edge. */
    public synchronized void post(MouseEvent e) {
        component = e.getComponent();
        int x = e.getX();
        int y = component.getHeight() - 1 - e.getY();
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
                int button = e.getButton() == MouseEvent.BUTTON1 ? 0 : e.getButton() == MouseEvent.BUTTON3 ? 1
                        : e.getButton() == MouseEvent.BUTTON2 ? 2 : e.getButton() - 1;
                queue.add(new int[] {BUTTON, button, e.getID() == MouseEvent.MOUSE_PRESSED ? 1 : 0, x, y});
                break;
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_DRAGGED:
                queue.add(new int[] {MOVE, moved ? x - lastX : 0, moved ? y - lastY : 0, x, y});
                lastX = x;
                lastY = y;
                moved = true;
                break;
            case MouseEvent.MOUSE_WHEEL:
                queue.add(new int[] {WHEEL, -((MouseWheelEvent) e).getWheelRotation() * 120});
                break;
        }
    }

    /** Hands the queued events to the listeners in registration order (game thread). */
    public void dispatch() {
        int[][] events;
        synchronized (this) {
            events = queue.toArray(new int[0][]);
            queue.clear();
        }
        for (int[] event : events) {
            for (MouseInputListener listener : new ArrayList<>(listeners)) {
                if (event[0] == BUTTON) listener.a(event[1], event[2] == 1, event[3], event[4]);
                else if (event[0] == MOVE) listener.a(event[1], event[2], event[3], event[4]);
                else listener.a(event[1]);
            }
        }
    }
}
