package unnamed;

import main.MainCanvas;

/**
 * Visits the friend chosen in Chat's list: the home info answer (handleResponse code 0) sends
 * the pending target once the tile map is ready.
 */
final class VisitFriendAction implements Action {
	VisitFriendAction(AvatarMapScene scene) {
	}

	public final void run() {
		Player friend = (Player) Chat.targets.elementAt(Chat.getInstance().selectedIndex);
		TownScreen.pendingTarget = friend.id;
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendIndex(0);
	}
}
