/*
 * Action used by PacketRouter's removal dialog: it calls showConnectError, then sends command 7
 * carrying RoomScreen.roomId.
 */
package unnamed;

import main.MainCanvas;

final class ConfirmCallback implements Action {
	ConfirmCallback(PacketRouter router) {
	}

	public final void run() {
		MainCanvas.showConnectError();
		ShopSender.getInstance().sendBuy(RoomScreen.roomId);
	}
}
