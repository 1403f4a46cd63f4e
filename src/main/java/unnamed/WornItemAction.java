package unnamed;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Moves a worn item into the bag (request 81).
 */
final class WornItemAction implements Action {
	private final int ownerId;
	private final InvItem item;
	WornItemAction(TownScreen screen, int ownerId, ItemDef def, InvItem item) {
		this.ownerId = ownerId;
		this.item = item;
	}

	public final void run() {
		// Only the owner moves a worn item to the bag; other players' items are only looked at.
		if (this.ownerId != GameMidlet.player.id)
			return;
		GameClient.getInstance().takeOff(this.item.itemId);
		MainCanvas.showConnectError();
	}
}
