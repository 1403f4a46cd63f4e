package unnamed;

import main.MainCanvas;

/**
 * The room password. In a room it is the password input's confirm: the owner's password goes to
 * the server with the room (sendNote). In the home the menu entry first opens the input; its
 * confirm sets the owner's home password (sendText kind 0), or, made for a locked friend's home,
 * asks to enter that home with the password (sendText kind 1 with the owner's id).
 */
final class RoomPasswordAction implements Action {
	private RoomScreen room;
	private int ownerId = -1;
	private boolean asking;

	RoomPasswordAction(RoomScreen room) {
		this.room = room;
	}

	RoomPasswordAction(AvatarMapScene scene) {
	}

	RoomPasswordAction(AvatarMapScene scene, int ownerId) {
		this.ownerId = ownerId;
		// the locked home's answer (-75) has already opened the loader
		this.asking = true;
	}

	public final void run() {
		if (this.room == null && !this.asking) {
			this.asking = true;
			MainCanvas.closeMenu();
			MainCanvas.loader.open("ใส่รหัสเข้าห้อง", this, 3);
			MainCanvas.activeDialog = MainCanvas.loader;
			return;
		}
		this.asking = false;
		String text = MainCanvas.loader.textBox.text;
		MainCanvas.closeDialog();
		if (this.room != null) {
			ShopSender.getInstance().sendNote(RoomScreen.roomId, RoomScreen.roomSlot, text);
		} else if (this.ownerId == -1) {
			ActionSender.getInstance().sendText(text, 0, 0);
		} else {
			MainCanvas.showConnectError();
			ActionSender.getInstance().sendText(text, this.ownerId, 1);
		}
	}
}
