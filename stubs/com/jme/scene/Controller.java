// Stand-in for the unavailable 3D engine: per-frame controller attached to a spatial (written from the game's calls).
package com.jme.scene;

import com.jme.util.export.Savable;

/**
 * There is no per-frame update method here, so nothing drives a controller, unlike jME's
 * Controller with its abstract update(float).
 */
public abstract class Controller implements Savable {
}
