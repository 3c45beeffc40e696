// Stand-in for the unavailable 3D engine: sketch pass, used only as a class-loader anchor (written from the game's calls).
package com.jmex.effects.glsl;

import com.jme.renderer.pass.Pass;

public class SketchRenderPass extends Pass {
}
