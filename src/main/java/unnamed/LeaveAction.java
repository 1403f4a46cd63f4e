package unnamed;

import main.MainCanvas;

/** Leaves the home (sendIndex 2 tells the others there) and asks for the town again. */
final class LeaveAction implements Action {
	LeaveAction(AvatarMapScene scene) {
	}

	public final void run() {
		MainCanvas.closeMenu();
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendIndex(2);
		GameNetwork.getInstance().requestArrival();
	}
}
