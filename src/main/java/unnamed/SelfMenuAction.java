package unnamed;

import main.MainCanvas;

/**
 * The "ตัวเอง" entry of the player menu: asks for the own bag and stats; the answer opens the
 * own profile.
 */
final class SelfMenuAction implements Action {
	SelfMenuAction(TownScreen screen) {
	}

	public final void run() {
		MainCanvas.showConnectError();
		GameClient.getInstance().requestBag();
	}
}
