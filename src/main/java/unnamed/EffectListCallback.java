package unnamed;

import main.MainCanvas;

/**
 * Runs when the effect list menu closes: keeps the entry it was on.
 */
final class EffectListCallback implements Action {
	EffectListCallback(TownScreen screen) {
	}

	public final void run() {
		TownScreen.selectedIndex = MainCanvas.overlay.selected;
	}
}
