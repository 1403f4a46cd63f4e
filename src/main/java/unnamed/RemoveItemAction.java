/*
 * Runs as a menu action: it passes the stored item's itemId to GameClient.dropWorn, then calls
 * MainCanvas.showConnectError.
 */
package unnamed;

import main.MainCanvas;

/**
 * Throws a worn item away (request 85).
 */
final class RemoveItemAction implements Action {
	private final InvItem item;
	RemoveItemAction(TownScreen screen, ItemDef def, InvItem item) {
		this.item = item;
	}

	public final void run() {
		GameClient.getInstance().dropWorn(this.item.itemId);
		MainCanvas.showConnectError();
	}
}
