package unnamed;

/**
 * ต่อไป: the player whose turn it is passes the turn on.
 */
final class NextAction implements Action {
	private RoomScreen room;

	NextAction(RoomScreen room) {
		this.room = room;
	}

	public final void run() {
		((MatchScreen) this.room).pass();
	}
}
