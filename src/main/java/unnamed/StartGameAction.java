package unnamed;

/**
 * เริ่ม: the owner starts the match once the others are ready.
 */
final class StartGameAction implements Action {
	private RoomScreen room;

	StartGameAction(RoomScreen room) {
		this.room = room;
	}

	public final void run() {
		RoomScreen.checkCanStart();
	}
}
