package unnamed;

/**
 * A scene that takes typed chat: KeyHandler's chat input hands it the line.
 */
public interface GameListener {
	void onChatEntered(String text);
}
