// Stand-in for the unavailable 3D engine: the audio system's back end, silent (written from the game's calls).
package com.jmex.audio.openal;

import com.jmex.audio.AudioSystem;

/**
 * Opens no OpenAL device and never sets a_12, unlike jME's OpenALSystem.
 */
public class OpenALSystem extends AudioSystem {
    /** Initialisation failed. */
    public static boolean a_12;
}
