/*
 * Routes keyboard, mouse and per-frame input to the player and game state. The constructor
 * registers this object as key and mouse listener, adds a mouse-look and a first-person handler on
 * the camera, and binds movement and jump keys to InputActionHandler codes. It reads KeyBindings,
 * GameOptions and GameContext.player, which must already be set. Mouse buttons map through
 * KeyBindings to action codes.
 */
package velretia;

import com.jme.input.FirstPersonHandler;
import com.jme.input.InputHandler;
import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.input.MouseLookHandler;
import com.jme.renderer.Camera;
import com.jme.system.DisplaySystem;

import velretia.menu.MainMenu;
import velretia.octree.Octree;

public final class PlayerInputHandler extends InputHandler implements KeyInputListener, MouseInputListener {

	private MouseLookHandler mouseLook;
	private FirstPersonHandler firstPerson;
	private KeyInput keyInput;
	public static boolean autoRun = false;
	
	public PlayerInputHandler(Camera camera) {	
		// Runs first so the KeyBindings fields read below reflect the loaded bindings.
		KeyBindings.loadKeyBindings();
		
		keyInput = KeyInput.a_4();
		keyInput.a(this);
		MouseInput.a_4().a(this);
		
		mouseLook = new MouseLookHandler(camera, 1.0f);
		a(mouseLook);
		
		firstPerson = new FirstPersonHandler(camera, 50.0f, 1.0f);
		a(firstPerson);
		firstPerson.a(false);
		
		// These setters write each value into the objects of both mouseLook and firstPerson,
		// keeping the two in step.
		setInvertMouse(GameOptions.invertMouse);
		setMouseSmoothing(GameOptions.mouseSmoothing);	
		
		// 1 = forward
		a(new InputActionHandler(this, GameContext.player, 1), "keyboard", 
				KeyBindings.forward1Key, -1, true);
		a(new InputActionHandler(this, GameContext.player, 1), "keyboard", 
				KeyBindings.forward2Key, -1, true);
		
		// 2 = backward
		a(new InputActionHandler(this, GameContext.player, 2), "keyboard", 
				KeyBindings.backward1Key, -1, true);
		a(new InputActionHandler(this, GameContext.player, 2), "keyboard", 
				KeyBindings.backward2Key, -1, true);
		
		// 3 = strafe left
		a(new InputActionHandler(this, GameContext.player, 3), "keyboard", 
				KeyBindings.strafeLeft1Key, -1, true);
		a(new InputActionHandler(this, GameContext.player, 3), "keyboard", 
				KeyBindings.strafeLeft2Key, -1, true);
		
		// 4 = strafe right
		a(new InputActionHandler(this, GameContext.player, 4), "keyboard", 
				KeyBindings.strafeRight1Key, -1, true);
		a(new InputActionHandler(this, GameContext.player, 4), "keyboard", 
				KeyBindings.strafeRight2Key, -1, true);
		
		// 5 = jump
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump1Key, -1, false);
		// Jump passes false as the last argument where the movement bindings pass true.
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump2Key, -1, false);
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump3Key, -1, false);
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump4Key, -1, false);
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump5Key, -1, false);
		a(new InputActionHandler(this, GameContext.player, 5), "keyboard", 
				KeyBindings.jump6Key, -1, false);
		
		setMouseSensitivity(GameOptions.mouseSensitivity);
	}
	
	public final void setInvertMouse(boolean invert) {
		mouseLook.a().a_9 = invert;
		firstPerson.a_6().a().a_9 = invert;
	}
	
	public final void setMouseSmoothing(boolean smoothing) {
		mouseLook.a().b = smoothing;
		firstPerson.a_6().a().b = smoothing;
	}
	
	public final void setMouseSensitivity(float sensitivity) {		
		mouseLook.a().a(sensitivity);
		firstPerson.a_6().a().a(sensitivity);
	}

	public final void a(char character, int key, boolean pressed) {
		// Runs for press and release alike, before the pressed check: during a pending restart it
		// passes 150 or 50 to firstPerson.a_5().b according to keyInput.a_5(); 50 matches the
		// constructor's value.
		if (GameSession.getRestartState() != 0) {
			if (keyInput.a_5()) {
				firstPerson.a_5().b(150.0f);
			}
			else {
				firstPerson.a_5().b(50.0f);
			}
		}
	
		if (!pressed) return;
		
		// F1 does nothing while a panel is shown, and restartLevel returns at once unless a
		// restart is pending.
		if (key == KeyInput.KEY_F1) {		
			if (!GameContext.selectionNode.hasPanel()) {
				GameSession.restartLevel(0);
				firstPerson.a(false);
				mouseLook.a(true);
			}
		}
		else if (key == KeyInput.KEY_F7) {
			// F7 flips the overlay between states 2 and 3; the hook model follows, but is set to 3
			// only when swinging is unlocked.
			if (GameContext.overlay.getState() != 2) {
				GameContext.overlay.d(2);
				GameContext.player.getHook().hookModel.d(2);
			}
			else {
				GameContext.overlay.d(3);
				if (GameContext.player.isSwingUnlocked())
					GameContext.player.getHook().hookModel.d(3);
			}
		}
		// screenshot
		else if (key == KeyBindings.screenshotKey) {
			if (GameContext.currentLevel != null) {
				// The name is the level name plus the current time in milliseconds, such as
				// "cave_12345", or starts with "screenshot_" when no level is loaded.
				DisplaySystem.a_6().a_9().a(
						GameContext.currentLevel.levelName + "_" + System.currentTimeMillis());
			}
			else {
				DisplaySystem.a_6().a_9().a("screenshot_" + System.currentTimeMillis());
			}
		}
		// load checkpoint
		else if (key == KeyBindings.loadCheckpointKey) {
			if (GameContext.player.getMotion().isOnGround()) {
				SaveManager.reloadSave(false);
			}
		}
		// show fps
		else if (key == KeyBindings.showFpsKey) {
			if (GameContext.overlay.fpsLabel.getState() != 2) {
				GameContext.overlay.fpsLabel.d(2);
			}
			else {
				GameContext.overlay.fpsLabel.d(3);
			}
		}
		else if (key == KeyBindings.menuKey) {
			// Opens the start menu unless it is already showing. Closing it is refused when no
			// level is loaded, so the menu stays up. GameSession.paused is kept in step with the
			// menu.
			if (!GameContext.selectionNode.hasPanel() || !GameContext.selectionNode.isPanelShown(MainMenu.startMenu)) {
				GameContext.selectionNode.setPanel(MainMenu.startMenu);
				GameSession.paused = true;
			}
			else {
				if (GameContext.currentLevel != null) {
					GameContext.selectionNode.clearPanel();
					GameSession.paused = false;
				}
			}
		}
		// restart level
		else if (key == KeyBindings.restartLevelKey) {
			// Needs a loaded level, no pause and no pending restart; getLevelPath gives
			// "extra/"-prefixed names for fallback levels, so those reload from that path.
			if (GameContext.currentLevel != null && !GameSession.paused && GameSession.getRestartState() == 0) {
				SaveManager.requestLoad(GameContext.getLevelPath(), true);
			}
		}
	}
	
	/**
	 * Codes come from the KeyBindings mouse button fields; a code other than 1001 to 1003 matches
	 * no case and is ignored. With 1003, autoRun stays on only while the button is held.
	 */
	private static void applyAction(int action, boolean pressed) {
		switch (action) {
		// grappling hook
		case 1001:
			// Press fires the hook and release calls releasePrimary, both only once swinging is
			// unlocked.
			if (GameContext.player.isSwingUnlocked()) {
				if (pressed) {
					GameContext.player.getHook().fire();
				}
				else {
					GameContext.player.getHook().releasePrimary();
				}
			}
			break;
		// jump
		case 1002:
			if (pressed) {
				GameContext.player.getMotion().requestJump();
			}
			break;
		// auto run
		case 1003:
			autoRun = pressed;
			break;
		}
	}
	
	public final void a(int button, boolean pressed, int x, int y) {
		// Clicks are dropped during a pending restart, when the player is dead, while a panel is
		// shown or a redraw is pending, and until Octree's timer has expired; buttons above 2 are
		// ignored.
		if (GameSession.getRestartState() != 0 || !GameContext.player.isAlive()) {
			return;
		}
		
		if (GameContext.selectionNode.hasPanel()
				|| GameContext.selectionNode.redrawPending
				|| !Octree.isTimerExpired()) {
			return;
		}	
		
		if (button == 0) {
			applyAction(KeyBindings.mouseButton1, pressed);
		} else if (button == 1) {
			applyAction(KeyBindings.mouseButton2, pressed);
		} else if (button == 2) {
			applyAction(KeyBindings.mouseButton3, pressed);
		}
	}

	public final void a(int x, int y, int lastX, int lastY) {}
	
	public final void a(int delta) {}
	
	@Override
	public final void a(float tpf) {
		// With a panel shown both handlers get a(false); with no panel and both a_4() false, only
		// mouseLook gets a(true), so firstPerson stays as set.
		if (GameContext.selectionNode.hasPanel()) {
			if (mouseLook.a_4() || firstPerson.a_4()) {
				mouseLook.a(false);
				firstPerson.a(false);
			}
		}
		
		if (!GameContext.selectionNode.hasPanel() && !mouseLook.a_4() && !firstPerson.a_4()) {
			mouseLook.a(true);
		}
		
		// Auto-run moves the player forward once per frame after the timer expires, before the
		// superclass update runs.
		if (Octree.isTimerExpired() && autoRun) {
			GameContext.player.getMotion().moveForward();
		}
		
		super.a(tpf);
	}
	
}
