package unnamed;

import main.MainCanvas;

/** Asks the server to turn the item (sendTarget with status 1); its answer moves it in place. */
final class RotateItemAction implements Action {
	private Position item;

	RotateItemAction(AvatarMapScene scene, Position item) {
		this.item = item;
	}

	public final void run() {
		MainCanvas.closeMenu();
		this.item.status = 1;
		ActionSender.getInstance().sendTarget(this.item);
		MainCanvas.showConnectError();
	}
}
