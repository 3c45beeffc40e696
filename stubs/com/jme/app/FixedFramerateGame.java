// Stand-in for the unavailable 3D engine: game base with the fixed frame rate loop (written from the game's calls).
package com.jme.app;

public abstract class FixedFramerateGame extends AbstractGame {
}
