// Stand-in for the unavailable 3D engine: base of the bounding volumes, culling data only (written from the game's calls).
package com.jme.bounding;

public abstract class BoundingVolume {
}
