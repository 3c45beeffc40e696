// Stand-in for the unavailable 3D engine: importer of savables (written from the game's calls).
package com.jme.util.export;

public interface JMEImporter {
    InputCapsule a_4(Savable s);
}
