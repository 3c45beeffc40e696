// Stand-in for the unavailable 3D engine: named-value reader of one savable (written from the game's calls).
package com.jme.util.export;

public interface InputCapsule {
    Savable a(String name, Savable defaultValue);

    boolean a(String name, boolean defaultValue);
}
