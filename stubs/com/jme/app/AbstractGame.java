// Stand-in for the unavailable 3D engine: game life cycle and main loop (written from the game's calls).
package com.jme.app;

import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import java.net.URL;

public abstract class AbstractGame {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    protected PropertiesIO a_6;
    protected DisplaySystem a_7;
    protected boolean a_11;
    private volatile boolean finished;

    /** Launcher mode and image; the game shows its own launcher in h(). */
    public void a(int dialogMode, URL launcherImage) {
    }

    /** Runs the game: settings, display, states, then the frame loop until finished; exits. */
    public void a() {
        int status = 0;
        try {
            h();
            if (!finished) {
                d();
                e();
                long next = System.nanoTime();
                while (!finished && !DisplaySystem.a_6().isClosing()) {
                    KeyInput.a_4().dispatch();
                    MouseInput.a_4().dispatch();
                    b();
                    c();
                    DisplaySystem.a_6().present();
                    next += FRAME_NANOS;
                    long wait = next - System.nanoTime();
                    if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                    else next = System.nanoTime();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            status = 1;
        }
        try {
            f();
        } catch (Throwable t) {
            t.printStackTrace();
            status = 1;
        }
        System.exit(status);
    }

    /** Ends the loop after the current frame. */
    public void j() {
        finished = true;
    }

    protected abstract void h();

    protected abstract void d();

    protected abstract void e();

    protected abstract void b();

    protected abstract void c();

    protected abstract void f();
}
