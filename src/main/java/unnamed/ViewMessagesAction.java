package unnamed;

/**
 * ดูข้อความ: opens the messages and requests (the Hud) over the room.
 */
final class ViewMessagesAction implements Action {
	ViewMessagesAction(RoomScreen room) {
	}

	public final void run() {
		RoomScreen.attachHud();
		Hud.getInstance().open();
	}
}
