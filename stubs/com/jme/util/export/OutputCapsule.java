// Stand-in for the unavailable 3D engine: named-value writer of one savable (written from the game's calls).
package com.jme.util.export;

import java.io.IOException;

/**
 * Declares only these two writes, while jME's OutputCapsule also writes ints, floats, strings,
 * arrays and more.
 */
public interface OutputCapsule {
    void a(Savable value, String name, Savable defaultValue) throws IOException;

    void a(boolean value, String name, boolean defaultValue) throws IOException;
}
