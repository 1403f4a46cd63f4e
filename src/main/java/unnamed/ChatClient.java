package unnamed;

/**
 * Sender of the message list's entries (command 98): the message id and the player it is meant
 * for.
 */
public final class ChatClient extends PacketSender {
	private static ChatClient instance;

	public static ChatClient getInstance() {
		return instance == null ? (instance = new ChatClient()) : instance;
	}

	public final void sendMessage(int messageId, int target) {
		newMessage((byte) 98);
		addShort(messageId);
		addInt(target);
		send();
	}
}
