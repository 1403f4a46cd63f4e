package unnamed;

/**
 * "ตกลง" on a friend request: accepts the player who asked.
 */
final class PlayerAction implements Action {
	private Player player;

	PlayerAction(TownScreen screen, Player player) {
		this.player = player;
	}

	public final void run() {
		ServerSender.getInstance().sendFriendAnswer(this.player.id, true);
	}
}
