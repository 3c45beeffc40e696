// Stand-in for the unavailable 3D engine: bounding sphere, culling data only (written from the game's calls).
package com.jme.bounding;

public class BoundingSphere extends BoundingVolume {
}
