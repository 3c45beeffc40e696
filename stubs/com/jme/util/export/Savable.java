// Stand-in for the unavailable 3D engine: object that can be written and read by the exporter/importer (written from the game's calls).
package com.jme.util.export;

// Nothing writes or reads a Savable through this type; Spatial holds the write and read the game overrides.
public interface Savable {
}
