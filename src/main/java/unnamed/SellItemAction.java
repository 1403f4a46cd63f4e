package unnamed;

import main.MainCanvas;

/** Asks the server to sell the item (sendTarget with status 2); its answer removes it. */
final class SellItemAction implements Action {
	private Position item;

	SellItemAction(AvatarMapScene scene, Position item) {
		this.item = item;
	}

	public final void run() {
		MainCanvas.closeMenu();
		this.item.status = 2;
		ActionSender.getInstance().sendTarget(this.item);
		MainCanvas.showConnectError();
	}
}
