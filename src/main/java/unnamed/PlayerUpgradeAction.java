package unnamed;

import main.MainCanvas;

/**
 * The button of the "พื้นที่เต็ม" dialog that enterTown shows for a full region.
 */
final class PlayerUpgradeAction implements Action {
	PlayerUpgradeAction(TownScreen screen) {
	}

	public final void run() {
		MainCanvas.closeDialog();
	}
}
