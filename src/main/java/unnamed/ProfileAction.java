package unnamed;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The profile tab's command: the farm account's details for a player with a farm, a bag upgrade
 * (request 97) on the own profile.
 */
final class ProfileAction implements Action {
	private final Player player;

	ProfileAction(Player player) {
		this.player = player;
	}

	public final void run() {
		if (this.player.farmId != -1) {
			MainCanvas.showInfoDialog("บัญชีฟาร์ม: " + MainCanvas.formatNumber(this.player.currencies[1]) + "เหรียญ");
		} else if (this.player.id == GameMidlet.player.id) {
			GameClient.getInstance().upgradeBag();
			MainCanvas.showConnectError();
		}
	}
}
