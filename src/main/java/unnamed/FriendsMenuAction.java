package unnamed;

/**
 * The "เพื่อน" entry of the player menu: the friend list, loaded from the server on first use.
 */
final class FriendsMenuAction implements Action {
	FriendsMenuAction(TownScreen screen) {
	}

	public final void run() {
		if (Chat.friends == null) {
			// the list opens when it arrives (FriendList.receive)
			Chat.pendingAction = 1;
			FriendList.getInstance().load();
			return;
		}
		Chat.targets = Chat.friends;
		Chat.getInstance().leftCommand = null;
		Chat.getInstance().open();
		Chat.getInstance().refreshList();
	}
}
