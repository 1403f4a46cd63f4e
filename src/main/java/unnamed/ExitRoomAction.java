package unnamed;

/**
 * ต้องการออก: leaves the room, asking first during a match.
 */
final class ExitRoomAction implements Action {
	private RoomScreen room;

	ExitRoomAction(RoomScreen room) {
		this.room = room;
	}

	public final void run() {
		this.room.onBackPressed();
	}
}
