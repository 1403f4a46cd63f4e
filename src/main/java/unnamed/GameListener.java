package unnamed;

/**
 * A scene that takes typed chat: Battle's chat line hands it the line.
 */
public interface GameListener {
	void onChatEntered(String text);
}
