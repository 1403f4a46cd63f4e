package unnamed;

/**
 * A scene that takes typed chat: the ChatLine hands it the line.
 */
public interface GameListener {
	void onChatEntered(String text);
}
