/*
 * Achievement holds an unlocked flag plus a name and description looked up from localization by
 * index. It also offers two static helpers that build HUD pieces: a text label attached to a scene
 * node, and a quad textured from a resource file.
 */
package velretia;

import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;

import app.misc.Localization;

/**
 * class for a single achievement
 */
public class Achievement {

	public boolean unlocked = false;
	public String name;
	public String description;

	/**
	 * The keys are built from the index, so index 3 reads ACHIEVEMENT_NAME_3 and
	 * ACHIEVEMENT_DESC_3.
	 */
	public Achievement(AchievementManager manager, int index) {

		// read name/description from localization
		name = Localization.translate("ACHIEVEMENT_NAME_"+index);
		description = Localization.translate("ACHIEVEMENT_DESC_"+index);
		unlocked = false;
	}

	public Achievement() {
	}

	public static Text addLabel(String msg, float bx, float by, Node scene) {
		Text object = new Text(msg+" label", msg);
		object.a(bx, by, 0.0f);
		scene.a(object);
		return object;
	}

	public static Quad createHudQuad(float x, float y, float w, float h, String texFile)
	{
		// The quad name embeds its position, e.g. x=10, y=20 gives "hudQuad10.0/20.0".
		Quad object = new Quad("hudQuad"+x+"/"+y);
		object.a(x, y, 0.0f);
		object.b(w, h);
		TextureState quadState = ExtraLevelList.loadTexture(texFile, 0, 1, false);

		object.a(quadState);
		object.o();
		object.a(0.0f, true);
		object.d(3);
		return object;
	}
}
