package unnamed;

import main.GameMidlet;
import main.MainCanvas;

/** Enters the player's own home. */
final class OwnHomeAction implements Action {
	OwnHomeAction(AvatarMapScene scene) {
	}

	public final void run() {
		MainCanvas.closeMenu();
		// The own home is entered like a friend's: the home info answer (handleResponse code 0)
		// sends the pending target once the tile map is ready.
		TownScreen.pendingTarget = GameMidlet.player.id;
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendIndex(0);
	}
}
