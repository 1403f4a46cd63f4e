package unnamed;

import main.MainCanvas;

/**
 * Runs when the player menu closes: keeps the entry it was on for the next time it opens.
 */
final class PlayerMenuCallback implements Action {
	PlayerMenuCallback(TownScreen screen) {
	}

	public final void run() {
		TownScreen.menuScroll = MainCanvas.overlay.selected;
	}
}
