package unnamed;

/**
 * "เพิ่มเพื่อน": in the town it asks the selected player; in a game room it lists the other seated
 * players to choose from.
 */
final class AddFriendAction implements Action {
	private RoomScreen room;

	AddFriendAction(TownScreen screen) {
	}

	AddFriendAction(RoomScreen room) {
		this.room = room;
	}

	public final void run() {
		if (this.room != null) {
			RoomScreen.showPlayerActions();
		} else {
			TownScreen.addFriend(TownScreen.selectedPlayer);
		}
	}
}
