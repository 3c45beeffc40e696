// Stand-in for the unavailable 3D engine: object that can be written and read by the exporter/importer (written from the game's calls).
package com.jme.util.export;

import java.io.IOException;

public interface Savable {
    void a(JMEExporter e) throws IOException;

    void a(JMEImporter e) throws IOException;
}
