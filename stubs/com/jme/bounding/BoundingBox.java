// Stand-in for the unavailable 3D engine: bounding box, culling data only (written from the game's calls).
package com.jme.bounding;

public class BoundingBox extends BoundingVolume {
}
