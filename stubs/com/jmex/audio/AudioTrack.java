// Stand-in for the unavailable 3D engine: silent sound track (written from the game's calls).
package com.jmex.audio;

/**
 * Keeps no volume, looping or fade state, while jME's track stores them.
 */
public class AudioTrack {
    AudioTrack() {
    }

    /** Play. */
    public void a() {
    }

    /** Stop. */
    public void b() {
    }

    /** Looping. */
    public void a(boolean looping) {
    }

    public void b(boolean flag) {
    }

    /** Volume. */
    public void a(float volume) {
    }

    /** Volume bound. */
    public void d(float volume) {
    }

    /** Target volume. */
    public void e(float volume) {
    }

    /** Fade out over the given seconds. */
    public void b(float seconds) {
    }

    /** Fade in over the given seconds to the given volume. */
    public void a(float seconds, float volume) {
    }
}
