// Stand-in for the unavailable 3D engine: model importer (written from the game's calls).
//
// Placeholder model format (the real binary models are not available): a UTF-8 text file, one mesh
// name per line; blank lines and lines starting with '#' are skipped. The importer returns a Node
// named after the file (without ".jme") holding one empty TriMesh child per name, in file order.
// A null URL, an unreadable file, a file with control characters (binary) or one without names
// gives the default placeholder: children "Sphere" and "Cage", which serves every model caller.
package com.jme.util.export.binary;

import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.util.export.InputCapsule;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BinaryImporter implements JMEImporter {
    private static final BinaryImporter INSTANCE = new BinaryImporter();

    public static BinaryImporter a() {
        return INSTANCE;
    }

    public Savable a(URL url) {
        if (url == null) {
            System.err.println("BinaryImporter: model resource not found");
        }
        String path = url == null ? "model" : url.getPath();
        Node model = new Node(path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.jme$", ""));
        List<String> names = url == null ? List.of() : readNames(url);
        for (String name : names.isEmpty() ? List.of("Sphere", "Cage") : names) {
            model.a(new TriMesh(name));
        }
        return model;
    }

    private static List<String> readNames(URL url) {
        List<String> names = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.chars().anyMatch(ch -> ch < 0x20 && ch != '\t')) {
                    return List.of();
                }
                if (!line.isEmpty() && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        } catch (IOException e) {
            return List.of();
        }
        return names;
    }

    // Savable reads get their defaults: placeholder models carry no stored values.
    public InputCapsule a_4(Savable s) {
        return new InputCapsule() {
            public Savable a(String name, Savable defaultValue) {
                return defaultValue;
            }

            public boolean a(String name, boolean defaultValue) {
                return defaultValue;
            }
        };
    }
}
