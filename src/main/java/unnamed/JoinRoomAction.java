package unnamed;

import main.MainCanvas;

/**
 * Joins a locked room with the password typed into the input menu (request 8).
 */
final class JoinRoomAction implements Action {
	private final byte zone;
	private final byte room;

	JoinRoomAction(byte zone, byte room) {
		this.zone = zone;
		this.room = room;
	}

	public final void run() {
		String password = MainCanvas.loader.textBox.text;
		MainCanvas.showMessageDialog("โปรดรอสักครู่...");
		ShopSender.getInstance().sendNote(this.zone, this.room, password);
	}
}
