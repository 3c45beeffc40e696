/*
 * Builds the game's cursor as a scene node wrapping a jME Mouse, with a base scale taken from the
 * display at construction. pulse sets the mouse's size value to 2.1 times that base, and animate,
 * called each frame with the frame time, brings it back down to the base. refreshCursorState picks
 * d(2) or d(3) for the shared GameContext.cursor.
 */
package velretia;

import com.jme.input.Mouse;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import collision.CollisionInfo;
import velretia.menu.HudOverlay;
import velretia.octree.NodeType;

import java.util.ArrayList;

public final class CursorNode extends Node {

	private float scale;
	private Mouse mouse;
	
	private static ArrayList nodeTypes = new ArrayList();
	
	static {
		nodeTypes.add(NodeType.NODE_BOLT);
		nodeTypes.add(NodeType.NODE_BALL);		
	}
	
	public static TextureState loadCursorTexture() {
		return ExtraLevelList.loadTexture(
				"/data/hud/cursor.png", 6, 1, false);
	}

	public CursorNode(Mouse mouse) {
		new CollisionInfo();
		this.mouse = mouse;
		DisplaySystem display = DisplaySystem.a_6();
		
		mouse.a(loadCursorTexture());
		mouse.b(HudOverlay.hudColor);
		mouse.a(ExtraLevelList.createAlphaState());
		
		// The cast applies to display.b() before dividing, so this is float division: 1080 gives
		// 1080 / 720 = 1.5, then 1.0 after the next line.
		scale = (float) display.b() / 720;
		scale /= 1.5f;
		
		mouse.b_(scale);
		mouse.c(Vector3f.a_5);
		mouse.a(display.a_7() / 2,
				  display.b() / 2,
				  0.0f);
		mouse.d(3);
		d(3);
		a(mouse);
	}
	
	// Increase size of cursor temporarily
	public final void pulse() {
		mouse.b_(scale * 2.1f);
		mouse.a(0.0f, true);
	}
	
	public final void animate(float tpf) {
		// While the value is above the base scale, 1 - 5 * tpf (0.92 at tpf 0.016) is passed each
		// frame; once it drops below, it is set back to scale exactly.
		if (mouse.h_4().a_6 > scale) {
			mouse.h_4().b(1.0f - 5.0f * tpf);
			mouse.a(0.0f, true);
		}
		else if (mouse.h_4().a_6 < scale) {
			mouse.b_(scale);
			mouse.a(0.0f, true);
		}
	}
	
	// Grappling hook cursor
	public static void refreshCursorState() {		
		if (GameSession.getRestartState() == 0 && 
				(!GameContext.player.isSwingUnlocked() || GameContext.selectionNode.hasPanel())) {
			GameContext.cursor.d(2);
		}
		else {
			GameContext.cursor.d(3);
		}
	}
	
}
