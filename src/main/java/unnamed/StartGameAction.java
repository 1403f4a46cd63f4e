package unnamed;

/**
 * เริ่ม: the owner starts the match once the others are ready.
 */
final class StartGameAction implements Action {
	StartGameAction(RoomScreen room) {
	}

	public final void run() {
		RoomScreen.checkCanStart();
	}
}
