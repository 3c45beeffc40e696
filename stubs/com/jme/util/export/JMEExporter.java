// Stand-in for the unavailable 3D engine: exporter of savables (written from the game's calls).
package com.jme.util.export;

public interface JMEExporter {
    OutputCapsule a(Savable s);
}
