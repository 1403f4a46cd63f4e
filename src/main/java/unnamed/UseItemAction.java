package unnamed;

import main.MainCanvas;

/**
 * Uses an item of the bag: wears it, or mounts it when it is a vehicle (request 84).
 */
final class UseItemAction implements Action {
	private final InvItem item;
	UseItemAction(TownScreen screen, InvItem item) {
		this.item = item;
	}

	public final void run() {
		GameClient.getInstance().useItem(this.item.itemId);
		MainCanvas.showConnectError();
	}
}
