/*
 * Lazily created single instance that sends lobby and room commands, each as a command byte
 * followed by its fields. Commands 56, 8, 21 and 22 start with the zone and room bytes. Exceptions
 * while writing fields are caught, and the message is still sent.
 */
package unnamed;

import java.io.IOException;

public final class ShopSender extends PacketSender {
	private static ShopSender instance;

	public static ShopSender getInstance() {
		return instance == null ? (instance = new ShopSender()) : instance;
	}

	public final void sendOpenShop() {
		newMessage((byte) 6);
		send();
	}

	public final void sendBuy(byte roomId) {
		newMessage((byte) 7);
		// The room id goes out as one byte.
		addByte((int) roomId);
		send();
	}

	public final void sendQuantity(byte zone, byte room, int value) {
		newMessage((byte) 56);

		try {
			message.output().writeByte(zone);
			message.output().writeByte(room);
			message.output().writeByte(value);
		} catch (Exception e) {
		}

		send();
	}

	public final void sendNote(byte zone, byte room, String text) {
		newMessage((byte) 8);

		try {
			message.output().writeByte(zone);
			message.output().writeByte(room);
			// writeUTF adds a two-byte length, so the encoded text must fit in 65535 bytes.
			message.output().writeUTF(text);
		} catch (IOException e) {
		}

		send();
	}

	public final void sendSave() {
		newMessage((byte) 28);
		send();
	}

	public final void sendLeave() {
		newMessage((byte) -18);
		send();
	}

	public final void sendStatus(byte zone, byte room, byte column, byte row) {
		newMessage((byte) 21);

		try {
			message.output().writeByte(zone);
			message.output().writeByte(room);
			message.output().writeByte(column);
			message.output().writeByte(row);
		} catch (Exception e) {
		}

		send();
	}

	public final void sendLayout(byte zone, byte room, int left, int top, int right, int bottom, int mode, int flag) {
		newMessage((byte) 22);

		try {
			message.output().writeByte(zone);
			message.output().writeByte(room);
			// Mode and flag are written before the four edges, not in parameter order.
			message.output().writeByte(mode);
			message.output().writeByte(flag);
			message.output().writeByte(left);
			message.output().writeByte(top);
			message.output().writeByte(right);
			message.output().writeByte(bottom);
		} catch (Exception e) {
		}

		send();
	}
}
