package unnamed;

import main.MainCanvas;

/**
 * Throws an item of the bag away (request 86).
 */
final class RemoveBagItemAction implements Action {
	private final InvItem item;
	RemoveBagItemAction(TownScreen screen, ItemDef def, InvItem item) {
		this.item = item;
	}

	public final void run() {
		GameClient.getInstance().dropBag(this.item.itemId);
		MainCanvas.showConnectError();
	}
}
