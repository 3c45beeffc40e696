package velretia.menu;

import com.jme.input.Mouse;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import velretia.Achievement;
import velretia.CursorNode;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameSession;
import velretia.GameTextures;

/**
 * A transparent hud overlay for the game level. It holds the
 * help panel, the FPS label, the pause label and the cursor.
 */
public final class GameOverlay extends Node {

	/**
	 * Reused every frame through setLength(0), so no new buffer is made per frame.
	 */
	private StringBuffer fpsBuffer = new StringBuffer(30); 
	public Text fpsLabel;
	private Text pausedLabel;
	public HudOverlay helpPanel;
	
	/** Underlay texture for hud texts. */
	public static TextureState backgroundState;
	
	private DisplaySystem display = DisplaySystem.a_6();
	
	public GameOverlay(Mouse jmeMouse) {
		// Static and set here. AchievementPopup reads it, so this constructor must run before that
		// popup is first created.
		backgroundState = ExtraLevelList.loadResourceTexture("/data/hud/tutorial_bg.png");
		
		d(3);
		f(4);
		g(Integer.MIN_VALUE);
		h(0);
		i(5);
		
		helpPanel = new HudOverlay();
		a(helpPanel);
		
		fpsLabel = Achievement.addLabel("FPS label", 0, 0, this);
		fpsLabel.d(2);

		pausedLabel = Achievement.addLabel("[P] PAUSED", 0, 0, this);
		pausedLabel.a(display.a_7()-pausedLabel.a_14()-10,
				display.b()-20, 0);
		
		a(GameTextures.fontTexture);
		a(ExtraLevelList.createBlendAlphaState());
		o();
		
		// Replaces any earlier GameContext.cursor.
		GameContext.cursor = new CursorNode(jmeMouse);
		a(GameContext.cursor);
	}
	
	public final void update(float tpf) {
		fpsBuffer.setLength(0);
		fpsBuffer.append("FPS: ").append((int) GameContext.timer.a_5());
		fpsLabel.a(fpsBuffer);
		
		// The paused label follows GameSession.paused on every frame.
		if (GameSession.paused)
			pausedLabel.d(3);
		else
			pausedLabel.d(2);
		
		helpPanel.update(tpf);
	}
}
