package app.misc;

import com.jme.image.Texture;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

/* The TextRenderer draws anti-aliased text into an image and
 * creates textures from it.
 */
public final class TextRenderer {
	/**
	 * Both fields are shared by every call: initGraphics must run first, and each draw reuses the
	 * same image, so an image returned earlier changes on the next draw.
	 */
	private static BufferedImage image;
	private static Graphics2D graphics;

	/* Initialize the graphics object for rendering the text */
	public static void initGraphics(int width, int height, int fontSize, Color foreground, Color background, boolean comicStyle) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int os = UserDirectory.getOsType();
		// On Linux and Solaris the font is made two points smaller than requested.
		if (os == UserDirectory.OS_TYPE_LINUX || os == UserDirectory.OS_TYPE_SOLARIS) { fontSize -= 2; }
		
		graphics = image.createGraphics();
		if (!comicStyle) {
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setFont(new Font("Arial", Font.PLAIN, fontSize));
		} else {
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setFont(new Font("Comic Sans MS", Font.PLAIN, fontSize));
		}
		graphics.setBackground(background);
		graphics.setColor(foreground);
	}
	
	/* Draw a single line of text at a fixed position into the image */
	public static BufferedImage drawText(String text, float x, float y) {
		// clearRect fills with the background color from initGraphics, so the previous text is
		// erased.
		graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
		Rectangle2D bounds = graphics.getFont().getStringBounds(text, graphics.getFontRenderContext());
		float baseY = 15.0f + (float)bounds.getHeight();
		// bounds.getY() is negative, so height + y is the descent. Example: height 20 and y -16
		// draw the baseline at baseY - 1 - 4.
		graphics.drawString(text, 10.0f, baseY - 1 - ((float)bounds.getHeight() + (float)bounds.getY()));

		return image;
	}

	/* Create the texture state showing the (multi-line) text */
	public static TextureState createTextTexture(String text, float x, float y, float rotation) {
		TextureState ts = DisplaySystem.a_6().a_9().a_12();
		ts.c(true);
		Texture texture = new Texture();
		texture.a(6);
		texture.c(1);
		
		graphics.clearRect(0, 0, image.getWidth(), image.getHeight());

		// Split the text into lines and draw
		StringTokenizer tokenizer = new StringTokenizer(text, System.getProperty("line.separator"));
		String[] outputLines = new String[tokenizer.countTokens()];
		for (int i = 0; i < outputLines.length; i++) {
			outputLines[i] = tokenizer.nextToken();
		}

		/* Set the rotation */
		graphics.rotate(rotation);

		/* Draw all lines of text */
		for (int i = 0; i < outputLines.length; i++) {
			Rectangle2D bounds = graphics.getFont().getStringBounds(outputLines[i], graphics.getFontRenderContext());
			// y is advanced before drawing, so the first line sits one full line height below the
			// given y.
			y += (float)bounds.getHeight();
			graphics.drawString(outputLines[i], x, y - 1 - ((float)bounds.getHeight() + (float)bounds.getY()));
		}

		/* Set the rotation back */
		graphics.rotate(-rotation);

		/* Create a texture from the image */
		texture.a(TextureManager.a(image, true));

		/* Apply the texture to the texture state */
		ts.a(texture);

		return ts;
	}
}
