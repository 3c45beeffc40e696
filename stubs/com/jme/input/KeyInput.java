// Stand-in for the unavailable 3D engine: keyboard state and event queue fed by the window (written from the game's calls).
package com.jme.input;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyInput {
    public static final int KEY_F1 = 59;
    public static final int KEY_F7 = 65;

    private static final Map<Integer, Integer> CODES = new HashMap<>();
    private static final int[] PAD_DIGITS = {82, 79, 80, 81, 75, 76, 77, 71, 72, 73};

    static {
        int[] table = {
            KeyEvent.VK_ESCAPE, 1, KeyEvent.VK_0, 11, KeyEvent.VK_MINUS, 12, KeyEvent.VK_EQUALS, 13,
            KeyEvent.VK_BACK_SPACE, 14, KeyEvent.VK_TAB, 15, KeyEvent.VK_OPEN_BRACKET, 26,
            KeyEvent.VK_CLOSE_BRACKET, 27, KeyEvent.VK_SEMICOLON, 39, KeyEvent.VK_QUOTE, 40,
            KeyEvent.VK_BACK_QUOTE, 41, KeyEvent.VK_BACK_SLASH, 43, KeyEvent.VK_COMMA, 51,
            KeyEvent.VK_PERIOD, 52, KeyEvent.VK_SLASH, 53, KeyEvent.VK_MULTIPLY, 55, KeyEvent.VK_SPACE, 57,
            KeyEvent.VK_CAPS_LOCK, 58, KeyEvent.VK_NUM_LOCK, 69, KeyEvent.VK_SCROLL_LOCK, 70,
            KeyEvent.VK_SUBTRACT, 74, KeyEvent.VK_ADD, 78, KeyEvent.VK_DECIMAL, 83, KeyEvent.VK_F11, 87,
            KeyEvent.VK_F12, 88, KeyEvent.VK_F13, 100, KeyEvent.VK_F14, 101, KeyEvent.VK_F15, 102,
            KeyEvent.VK_DIVIDE, 181, KeyEvent.VK_PRINTSCREEN, 183, KeyEvent.VK_ALT_GRAPH, 184,
            KeyEvent.VK_PAUSE, 197, KeyEvent.VK_HOME, 199, KeyEvent.VK_UP, 200, KeyEvent.VK_PAGE_UP, 201,
            KeyEvent.VK_LEFT, 203, KeyEvent.VK_RIGHT, 205, KeyEvent.VK_END, 207, KeyEvent.VK_DOWN, 208,
            KeyEvent.VK_PAGE_DOWN, 209, KeyEvent.VK_INSERT, 210, KeyEvent.VK_DELETE, 211,
            KeyEvent.VK_CONTEXT_MENU, 221,
        };
        for (int i = 0; i < table.length; i += 2) CODES.put(table[i], table[i + 1]);
        String[] rows = {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
        int[] firsts = {16, 30, 44};
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < rows[r].length(); i++) CODES.put((int) rows[r].charAt(i), firsts[r] + i);
        }
        for (int i = 1; i <= 9; i++) CODES.put(KeyEvent.VK_0 + i, 1 + i);
        for (int i = 0; i < 10; i++) {
            CODES.put(KeyEvent.VK_F1 + i, KEY_F1 + i);
            CODES.put(KeyEvent.VK_NUMPAD0 + i, PAD_DIGITS[i]);
        }
    }

    private static KeyInput instance;

    private final List<KeyInputListener> listeners = new ArrayList<>();
    private final ArrayDeque<int[]> queue = new ArrayDeque<>();
    /** Down state as the window reports it (window thread); filters the system's auto-repeat. */
    private final boolean[] held = new boolean[1024];
    /** Down state and press counts as handed out to the game (game thread). */
    final boolean[] down = new boolean[1024];
    final int[] presses = new int[1024];
    private Component component;

    public static synchronized KeyInput a_4() {
        if (instance == null) instance = new KeyInput();
        return instance;
    }

    public void a(KeyInputListener listener) {
        listeners.add(listener);
    }

    /** Shift held. */
    public boolean a_5() {
        return down[42] || down[54];
    }

    public static synchronized void c() {
        instance = null;
    }

    /** Queues a key press or release from the window thread. */
    public synchronized void post(KeyEvent e) {
        int code = code(e.getKeyCode(), e.getKeyLocation());
        boolean pressed = e.getID() == KeyEvent.KEY_PRESSED;
        component = e.getComponent();
        if (code == 0 || held[code] == pressed) return;
        held[code] = pressed;
        char ch = e.getKeyChar() == KeyEvent.CHAR_UNDEFINED ? 0 : e.getKeyChar();
        queue.add(new int[] {ch, code, pressed ? 1 : 0});
    }

    /** Hands the queued events to the listeners in registration order (game thread). */
    public void dispatch() {
        int[][] events;
        synchronized (this) {
            // The window gets no key releases while it lacks the focus, so held keys are let go.
            if (component != null && !component.isFocusOwner()) {
                for (int code = 0; code < held.length; code++) {
                    if (held[code]) queue.add(new int[] {0, code, 0});
                    held[code] = false;
                }
            }
            events = queue.toArray(new int[0][]);
            queue.clear();
        }
        for (int[] event : events) {
            boolean pressed = event[2] == 1;
            down[event[1]] = pressed;
            if (pressed) presses[event[1]]++;
            for (KeyInputListener listener : new ArrayList<>(listeners)) listener.a((char) event[0], event[1], pressed);
        }
    }

    private static int code(int vk, int location) {
        boolean right = location == KeyEvent.KEY_LOCATION_RIGHT;
        switch (vk) {
            case KeyEvent.VK_SHIFT: return right ? 54 : 42;
            case KeyEvent.VK_CONTROL: return right ? 157 : 29;
            case KeyEvent.VK_ALT: return right ? 184 : 56;
            case KeyEvent.VK_WINDOWS: return right ? 220 : 219;
            case KeyEvent.VK_ENTER: return location == KeyEvent.KEY_LOCATION_NUMPAD ? 156 : 28;
        }
        if (location == KeyEvent.KEY_LOCATION_NUMPAD) {
            // Keypad keys with Num Lock off keep their keypad codes.
            switch (vk) {
                case KeyEvent.VK_INSERT: return 82;
                case KeyEvent.VK_END: return 79;
                case KeyEvent.VK_DOWN: case KeyEvent.VK_KP_DOWN: return 80;
                case KeyEvent.VK_PAGE_DOWN: return 81;
                case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT: return 75;
                case KeyEvent.VK_CLEAR: case KeyEvent.VK_BEGIN: return 76;
                case KeyEvent.VK_RIGHT: case KeyEvent.VK_KP_RIGHT: return 77;
                case KeyEvent.VK_HOME: return 71;
                case KeyEvent.VK_UP: case KeyEvent.VK_KP_UP: return 72;
                case KeyEvent.VK_PAGE_UP: return 73;
                case KeyEvent.VK_DELETE: return 83;
            }
        }
        // Keys missing from the table map to 0 and are dropped by post in this stub, whereas the
        // engine gives every key its own code.
        return CODES.getOrDefault(vk, 0);
    }
}
