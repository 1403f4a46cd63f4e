package unnamed;

/**
 * A seated player chosen from the room's player list (the add-friend entry): asks to add that
 * player as a friend.
 */
final class PlayerInfoAction implements Action {
	private Player player;

	PlayerInfoAction(Player player) {
		this.player = player;
	}

	public final void run() {
		TownScreen.addFriend(this.player);
	}
}
