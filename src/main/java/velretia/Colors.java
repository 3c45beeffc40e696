/*
 * Shared color constants; GREEN is a bright, fully opaque green.
 */
package velretia;

import com.jme.renderer.ColorRGBA;

public interface Colors {

	ColorRGBA GREEN = new ColorRGBA(0.2f, 1.0f, 0.2f, 1f);
}
