package unnamed;

/**
 * พร้อม / ไม่พร้อม: asks the server to flip the local ready flag.
 */
final class ReadyAction implements Action {
	private RoomScreen room;

	ReadyAction(RoomScreen room) {
		this.room = room;
	}

	public final void run() {
		this.room.tryStartGame();
	}
}
