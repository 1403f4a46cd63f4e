/*
 * Builds outgoing client commands on a lazily created single instance: each method starts a
 * message with its own command byte, appends its fields in a fixed order and sends it. Fields go
 * in through the PacketSender helpers or straight to message.output(). Where a direct write
 * throws, the exception is caught and the message is still sent. sendSelectItem, sendClose,
 * sendRefresh and sendOpen also open a message dialog once the message is out.
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;
import main.MainCanvas;

public final class ActionSender extends PacketSender {
	private static ActionSender instance;

	public static ActionSender getInstance() {
		return instance==null? (instance=new ActionSender()):instance;
	}

	public final void sendSelectItem(short itemId) {
		newMessage((byte)-14);
		addShort(itemId);
		send();
		// The dialog opens after send() and is not closed anywhere in this class.
		MainCanvas.showMessageDialog("อัพเดตข้อมูล..");
	}

	public final void sendClose() {
		newMessage((byte)-15);
		send();
		MainCanvas.showMessageDialog("อัพเดตข้อมูล..");
	}

	public final void sendRefresh() {
		newMessage((byte)-16);
		send();
		MainCanvas.showMessageDialog("อัพเดตข้อมูล..");
	}

	public final void sendOpen() {
		newMessage((byte)-37);
		send();
		MainCanvas.showMessageDialog("อัพเดตข้อมูล..");
	}

	public final void sendConfirm() {
		newMessage((byte)-40);
		send();
	}

	public final void sendReset() {
		newMessage((byte)-41);
		send();
	}

	public final void sendMode(int mode) {
		// only sent while the game is in state 9 or 11
		if (GameMidlet.state == 9 || GameMidlet.state == 11) {
			newMessage((byte)57);
			addByte(mode);
			send();
		}
	}

	public final void sendPair(int id, int amount) {
		newMessage((byte)-24);

		try {
			// Two bytes of id are followed by one byte of amount, which keeps only its low 8 bits;
			// for example, 300 is sent as 44.
			message.output().writeShort(id);
			message.output().writeByte(amount);
		} catch (Exception e) {
		}

		send();
	}

	public final void sendBatch(short[] values, int id) {
		newMessage((byte)-46);

		try {
			message.output().writeShort(id);
			// The layout is the id, then the array length as a short, then one byte per value (the
			// low 8 bits of each short), then a closing zero short.
			message.output().writeShort(values.length);

			for (int i = 0; i < values.length; ++i) {
				message.output().writeByte(values[i]);
			}

			message.output().writeShort(0);
		} catch (Exception e) {
		}

		send();
	}

	public final void sendPosition(Position position) {
		newMessage((byte)-74);

		try {
			message.output().writeShort(position.typeId);
			// Pixel coordinates are sent as 24-pixel cells using integer division; for example, x
			// = 100 gives cell 4.
			message.output().writeByte(position.x / 24);
			message.output().writeByte(position.y / 24);
			message.output().writeByte(position.mode);
		} catch (IOException e) {
		}

		send();
	}

	public final void sendSelectSlot(int slot) {
		MainCanvas.showConnectError();
		newMessage((byte)-65);
		addInt(slot);
		send();
	}

	public final void sendTarget(Position position) {
		newMessage((byte)-66);

		try {
			message.output().writeShort(position.typeId);
			message.output().writeByte(position.x / 24);
			message.output().writeByte(position.y / 24);
			// The layout matches sendPosition, with status in place of mode.
			message.output().writeByte(position.status);
		} catch (Exception e) {
		}

		send();
	}

	public final void sendIndex(int index) {
		newMessage((byte)-67);
		addByte(index);
		send();
	}

	public final void sendNumber(int number) {
		newMessage((byte)-69);
		addInt(number);
		send();
	}

	public final void sendCode(int code) {
		newMessage((byte)-70);
		addInt(code);
		send();
	}

	public final void sendRect(int id, int x1, int y1, int x2, int y2, int flag) {
		newMessage((byte)-71);

		try {
			message.output().writeShort(id);
			// The four corners and the flag each go out as one byte.
			message.output().writeByte(x1);
			message.output().writeByte(y1);
			message.output().writeByte(x2);
			message.output().writeByte(y2);
			message.output().writeByte(flag);
		} catch (IOException e) {
		}

		send();
	}

	public final void sendText(String text, int number, int kind) {
		newMessage((byte)-75);

		try {
			message.output().writeByte(kind);
			message.output().writeUTF(text);
			// The int follows the text only for kind 1; for any other kind the message ends after
			// the string.
			if (kind == 1) {
				message.output().writeInt(number);
			}
		} catch (IOException e) {
		}

		send();
	}

	public final void sendIcon(short iconId) {
		System.out.println(new StringBuffer("GET_IMG_ICON: ").append(iconId).toString());
		newMessage((byte)-80);
		addShort(iconId);
		send();
	}

	public final void sendSelect(short id) {
		newMessage((byte)-84);
		addByte(id);
		send();
	}

	// Command 70: the server sends the player's record (town packet 33) to the region again.
	public final void sendUpdate(int playerId) {
		newMessage((byte)70);
		addInt(playerId);
		send();
	}

	// An emotion id, or 100 + an action id; the server passes it on to the region.
	public final void sendAction(int value) {
		newMessage((byte)62);
		addByte(value);
		send();
	}
}
