// Stand-in for the unavailable 3D engine: model importer (written from the game's calls).
// The placeholder models are text files naming one mesh per line; a model is a Node holding one empty TriMesh per name.
package com.jme.util.export.binary;

import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.util.export.Savable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BinaryImporter {
    private static final BinaryImporter INSTANCE = new BinaryImporter();

    public static BinaryImporter a() {
        return INSTANCE;
    }

    public Savable a(URL url) throws IOException {
        String path = url.getPath();
        // Names the node after the file (…/ship.jme gives ship), where jME's importer restores the
        // name stored in the binary data.
        Node model = new Node(path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.jme$", ""));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) model.a(new TriMesh(line.trim()));
            }
        }
        return model;
    }
}
