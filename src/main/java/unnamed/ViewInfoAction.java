package unnamed;

import main.MainCanvas;

/**
 * The "ดูข้อมูล" entry of the invite menu: asks for the selected player's stats; the answer opens
 * that player's profile.
 */
final class ViewInfoAction implements Action {
	ViewInfoAction(TownScreen screen) {
	}

	public final void run() {
		MainCanvas.showConnectError();
		GameClient.getInstance().requestStats(TownScreen.selectedPlayer.id);
	}
}
