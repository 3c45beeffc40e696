// Stand-in for the unavailable 3D engine: shader state; shaders are unsupported, uniforms are stored (written from the game's calls).
package com.jme.scene.state;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GLSLShaderObjectsState extends RenderState {
    private final Map<String, Float> uniforms = new HashMap<>();

    public boolean a_6() {
        return false;
    }

    /**
     * Nothing is loaded here, unlike jME, which reads and compiles both shaders.
     */
    public void a(URL vertex, URL fragment) {
    }

    public void a(String name, float value) {
        uniforms.put(name, value);
    }
}
