/*
 * Forwards one bound input action to the player's motion, picking the call from the code fixed at
 * construction: 1 forward, 2 backward, 3 strafe left, 4 strafe right, 5 jump.
 */
package velretia;

import com.jme.input.action.InputActionEvent;
import com.jme.input.action.InputActionInterface;

import velretia.grapple.Player;
import velretia.octree.Octree;

/**
 * Es el encargado de manejar las acciones de entrada de movimiento del jugador
 */
final class InputActionHandler implements InputActionInterface {
    private Player target;
    private int actionCode;

    public InputActionHandler(PlayerInputHandler inputHandler, Player player, int code) {
        this.target = player;
        this.actionCode = code;
    }

    public final void a(InputActionEvent event) {
        // The event is dropped while GameSession's restart state is nonzero, the player is not
        // alive, a panel is shown, a redraw is pending, or Octree's timer has not expired.
        if (GameSession.getRestartState() != 0 || !GameContext.player.isAlive() || GameContext.selectionNode.hasPanel() || GameContext.selectionNode.redrawPending || !Octree.isTimerExpired()) {
			return;
		}
		
		// Acts only when event.a_4() is true; codes outside 1 to 5 do nothing.
		if (event.a_4()) {
			switch (this.actionCode) {
				case 1:
					this.target.getMotion().moveForward();
					break;
				case 2:
					this.target.getMotion().moveBackward();
					break;
				case 3:
					this.target.getMotion().strafeLeft();
					break;
				case 4:
					this.target.getMotion().strafeRight();
					break;
				case 5:
					this.target.getMotion().requestJump();
					break;
			}
		}
	}
}
