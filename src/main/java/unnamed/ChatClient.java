package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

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

	/**
	 * 98: the message list, count byte, (text utf, icon short, message short)*: the extra entries
	 * of the player menu (TownScreen.items).
	 */
	static void onMessages(DataInputStream in) throws IOException {
		Vector list = new Vector();
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			FloatingText entry = new FloatingText(in.readUTF(), 0);
			entry.imageId = in.readShort();
			entry.messageId = in.readShort();
			list.addElement(entry);
		}
		TownScreen.items = list;
	}
}
