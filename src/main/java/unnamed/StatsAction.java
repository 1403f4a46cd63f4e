package unnamed;

import main.MainCanvas;

/**
 * Asks the server for the detailed stat values, which open StatsScreen (request 88).
 */
final class StatsAction implements Action {
	StatsAction(TownScreen screen) {
	}

	public final void run() {
		GameClient.getInstance().requestStatsDetail();
		MainCanvas.showConnectError();
	}
}
