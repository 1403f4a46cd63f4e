package unnamed;

/**
 * A seated player chosen from the room's player list (the add-friend entry): asks to add that
 * player as a friend.
 */
final class PlayerInfoAction implements Action {
	private Player2 player;

	PlayerInfoAction(Player2 player) {
		this.player = player;
	}

	public final void run() {
		TownScreen.addFriend(this.player);
	}
}
