package unnamed;

import java.io.IOException;

/**
 * Base of the senders: newMessage (or begin) opens a packet with its command byte, the add methods
 * write its fields, send() hands it to the connection.
 */
public class PacketSender {
	protected InPacket message;

	public final void newMessage(byte command) {
		this.message = new InPacket(command);
	}

	public final void begin(byte command) {
		this.newMessage(command);
	}

	public final void addByte(int value) {
		try {
			this.message.output().writeByte(value);
		} catch (IOException e) {
		}
	}

	public final void addShort(int value) {
		try {
			this.message.output().writeShort(value);
		} catch (IOException e) {
		}
	}

	public final void addInt(int value) {
		try {
			this.message.output().writeInt(value);
		} catch (IOException e) {
		}
	}

	public final void addBoolean(boolean value) {
		try {
			this.message.output().writeBoolean(value);
		} catch (IOException e) {
		}
	}

	public final void addString(String value) {
		try {
			this.message.output().writeUTF(value);
		} catch (IOException e) {
		}
	}

	public final void send() {
		Network.getInstance().send(this.message);
	}
}
