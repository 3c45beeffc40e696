/*
 * Builds a LaserBeam of width 0.1 on a headless display, aims it from the origin to 5 along z, and
 * checks two coordinates of its first child mesh.
 */
package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.FloatBuffer;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;
import com.jme.system.DisplaySystem;

import org.junit.jupiter.api.Test;

class LaserBeamTest {

    /** The beam's corners lie the given width to each side of the line from begin to end. */
    @Test
    void beamIsDrawnAtTheGivenWidth() {
        DisplaySystem.a("headless");
        LaserBeam beam = new LaserBeam("beam", 0.1f, 3, false);
        beam.updateBeam(new Vector3f(0, 0, 0), new Vector3f(0, 0, 5), 0f);

        FloatBuffer corners = ((TriMesh) beam.a_12(0)).a(0).c_4();
        // The beam runs only along z, so its sides sit at -0.1 and +0.1: the float at index 0
        // holds the one and the float at index 6 the other.
        assertEquals(-0.1f, corners.get(0), 1e-6f);
        assertEquals(0.1f, corners.get(6), 1e-6f);
    }
}
