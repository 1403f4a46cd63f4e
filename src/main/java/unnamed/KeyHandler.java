package unnamed;

import main.MainCanvas;

/**
 * The town's keys beside walking (which Player2.updateMovement reads from the held flags): # types
 * a chat line, * opens the Hud (chat log, private chats, friend requests). It is also the chat
 * input's action, handing the typed line to the scene that asked for it.
 */
public final class KeyHandler implements Action {
	private static KeyHandler instance;
	private GameListener listener;

	public static KeyHandler getInstance() {
		return instance == null ? (instance = new KeyHandler()) : instance;
	}

	public final void handleKey(int key, GameListener screen) {
		if (key == 35) {
			openChat(screen);
		} else if (key == 42) {
			TownScreen.openCache();
		}
	}

	/**
	 * Opens the text input; the line goes to the listener when confirmed.
	 */
	public final void openChat(GameListener screen) {
		this.listener = screen;
		MainCanvas.clearHeldKeys();
		MainCanvas.loader.open("แชท", this, 0);
		MainCanvas.activeDialog = MainCanvas.loader;
	}

	public final void run() {
		MainCanvas.closeDialog();
		if (this.listener != null) {
			this.listener.onChatEntered(MainCanvas.loader.textBox.text);
		}
	}
}
