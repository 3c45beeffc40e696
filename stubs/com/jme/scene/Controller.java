// Stand-in for the unavailable 3D engine: per-frame controller attached to a spatial (written from the game's calls).
package com.jme.scene;

import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

import java.io.IOException;

public abstract class Controller implements Savable {
    // Engine-internal: called by Spatial.a(float, boolean) each update.
    public void update(float time) {
    }

    public void a(JMEExporter e) throws IOException {
    }

    public void a(JMEImporter e) {
    }
}
