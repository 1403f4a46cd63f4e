package unnamed;

/**
 * "ตกลง" on a friend request: accepts the player who asked.
 */
final class PlayerAction implements Action {
	private Player2 player;

	PlayerAction(TownScreen screen, Player2 player) {
		this.player = player;
	}

	public final void run() {
		ServerSender.getInstance().sendFriendAnswer(this.player.id, true);
	}
}
