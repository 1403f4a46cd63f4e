package unnamed;

import main.MainCanvas;

/**
 * Runs when the emotion menu closes: keeps the entry it was on for the next time it opens.
 */
final class EmotionMenuCallback implements Action {
	EmotionMenuCallback(TownScreen screen) {
	}

	public final void run() {
		TownScreen.scrollOffsetB = MainCanvas.overlay.selected;
	}
}
