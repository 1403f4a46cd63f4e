package unnamed;

import main.MainCanvas;

/**
 * Runs when the action menu closes: keeps the entry it was on for the next time it opens.
 */
final class ActionMenuCallback implements Action {
	ActionMenuCallback(TownScreen screen) {
	}

	public final void run() {
		TownScreen.scrollOffsetA = MainCanvas.overlay.selected;
	}
}
