package unnamed;

/**
 * "ปฏิเสธ" on a friend request: refuses the player who asked.
 */
final class RejectFriendAction implements Action {
	private Player player;

	RejectFriendAction(TownScreen screen, Player player) {
		this.player = player;
	}

	public final void run() {
		ServerSender.getInstance().sendFriendAnswer(this.player.id, false);
	}
}
