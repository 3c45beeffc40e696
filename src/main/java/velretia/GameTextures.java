/*
 * A static holder for textures shared across the game, filled by load(). Every field stays null
 * until load() runs, so it must run before any reader of these fields and once the display system
 * can supply states. Most entries come from ExtraLevelList's resource helpers; the symbol list
 * mixes image files with text rendered into textures. The position of each entry in symbolTextures
 * is its symbol index.
 */
package velretia;

import com.jme.image.Texture;
import com.jme.scene.state.TextureState;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.util.ArrayList;

import app.misc.Localization;
import app.misc.TextRenderer;

/**
 * global game textures
 */
public final class GameTextures {

	public static TextureState trapTexture;
	public static TextureState buttonTexture;
	public static TextureState boltTexture;
	public static TextureState deviceTexture;
	public static TextureState tutorialTexture;
	public static TextureState triggerTexture;
	public static TextureState soundTexture;
	public static TextureState diskTexture;
	public static TextureState whiteEnvTexture;
	public static TextureState whiteTexture;
	public static TextureState teleporterRedTexture;
	public static TextureState teleporterGreenTexture;
	public static TextureState teleporterInactiveTexture;
	public static TextureState fontTexture;
	public static TextureState starTexture;
	public static ArrayList symbolTextures;
	public static TextureState tooltipTexture;

	/**
	 * symbolTextures order sets the indices: 0 to 3 are the arrows D, L, U, R; 4 is the hazard
	 * sign; 5 is the voltage warning; 6 is the smiley; 7 to 10 are the four literal strings; 11 to
	 * 18 are WALL_TAG_0 to WALL_TAG_7, giving 19 entries in all.
	 */
	public static void load()
	{
		// texture states
		trapTexture = ExtraLevelList.loadResourceTexture("/data/texture/trap0.dds");
		buttonTexture = ExtraLevelList.loadResourceTexture("/data/texture/button1.dds");
		boltTexture = ExtraLevelList.loadResourceTexture("/data/model/hook_bolt01.dds");
		tutorialTexture = ExtraLevelList.loadResourceTexture("/data/texture/tutorial.png");
		triggerTexture = ExtraLevelList.loadResourceTexture("/data/texture/trigger.dds");
		soundTexture = ExtraLevelList.loadResourceTexture("/data/texture/sound.dds");
		diskTexture = ExtraLevelList.loadResourceTexture("/data/texture/disk.png");
		symbolTextures = new ArrayList();
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/ArrowD.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/ArrowL.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/ArrowU.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/ArrowR.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/Hazard.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/VoltageWarning.png"));
		symbolTextures.add(ExtraLevelList.loadResourceTexture("/data/symbols/Smiley.png"));
		// Runs before the first createTextTexture call so that the text entries below are rendered
		// with these settings.
		TextRenderer.initGraphics(128, 128, 21, Color.BLACK, new Color(1, 1, 1, 0), true);
		symbolTextures.add(TextRenderer.createTextTexture("42", 10, 10, 0.0f));
		symbolTextures.add(TextRenderer.createTextTexture("127.0.0.1", 10, 10, 0.1f));
		symbolTextures.add(TextRenderer.createTextTexture("1+1=10", 10, 10, -0.05f));
		symbolTextures.add(TextRenderer.createTextTexture(":(){ :|:&};:", 10, 10, 0.15f));
		// A "%" in a translated tag becomes a line break, so "A%B" renders on two lines.
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_0").replace("%", "\n"), 10, 10, 0.05f));
		// Unlike the other tags, this one passes 0, 0 in place of 10, 10.
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_1").replace("%", "\n"), 0, 0, 0.0f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_2").replace("%", "\n"), 10, 10, 0.15f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_3").replace("%", "\n"), 10, 10, 0.15f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_4").replace("%", "\n"), 10, 10, 0.0f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_5").replace("%", "\n"), 10, 10, -0.05f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_6").replace("%", "\n"), 10, 10, 0.05f));
		symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_7").replace("%", "\n"), 10, 10, 0.05f));
		ExtraLevelList.loadResourceTexture("/data/texture/screen0.dds");
		// Loaded through loadTexture with wrap set to true.
		deviceTexture = ExtraLevelList.loadTexture("/data/model/hook_device01.dds", 0, 1, true);
		teleporterRedTexture = ExtraLevelList.loadResourceTexture("/data/model/teleporter_red.dds");
		teleporterGreenTexture = ExtraLevelList.loadResourceTexture("/data/model/teleporter_green.dds");
		teleporterInactiveTexture = ExtraLevelList.loadResourceTexture("/data/model/teleporter_inactive.dds");
		starTexture = ExtraLevelList.loadTexture("/data/hud/star_xs.png", 0, 1, false);
		whiteTexture = ExtraLevelList.loadResourceTexture("/data/white.png");
		// This state gets a second texture below, while whiteTexture comes from a separate load
		// call.
		whiteEnvTexture = ExtraLevelList.loadResourceTexture("/data/white.png");
		// env_1.png is loaded directly with mode 6 and then passed with index 1 into
		// whiteEnvTexture, which already holds white.png.
		Texture t = TextureManager.a(GameContext.class.getResource("/data/texture/env_1.png"), 6, 1);
		t.i(2);
		whiteEnvTexture.a(t, 1);
		tooltipTexture = ExtraLevelList.loadTexture("/data/hud/tooltip_bg.png", 0, 1, false);
	}
}
