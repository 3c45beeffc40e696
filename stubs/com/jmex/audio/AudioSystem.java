// Stand-in for the unavailable 3D engine: silent audio system (written from the game's calls).
package com.jmex.audio;

import com.jmex.audio.openal.OpenALSystem;

import java.net.URL;

public class AudioSystem {
    private static AudioSystem instance;

    public static AudioSystem a() {
        if (instance == null) instance = new OpenALSystem();
        return instance;
    }

    /** Created. */
    public static boolean a_6() {
        return instance != null;
    }

    /** A silent track; the URL may be null. */
    public AudioTrack a(URL resource, boolean stream) {
        // Ignores both arguments; jME would load and decode the resource.
        return new AudioTrack();
    }

    /** Master volume. */
    public void a(float volume) {
    }

    /** Per-frame update. */
    public void a_5() {
    }

    /** Cleanup. */
    public void b() {
    }
}
