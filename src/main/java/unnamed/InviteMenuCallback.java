package unnamed;

import main.MainCanvas;

/**
 * Runs when the invite menu closes: keeps the entry it was on for the next time it opens.
 */
final class InviteMenuCallback implements Action {
	InviteMenuCallback(TownScreen screen) {
	}

	public final void run() {
		TownScreen.scrollOffsetC = MainCanvas.overlay.selected;
	}
}
