// Stand-in for the unavailable 3D engine: unchecked engine failure (written from the game's calls).
package com.jme.system;

public class JmeException extends RuntimeException {
    public JmeException(String message) {
        super(message);
    }
}
