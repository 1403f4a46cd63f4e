package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One packet of the game protocol: a command byte and its payload. On the wire each packet is the
 * command byte, the payload length as an unsigned short, then the payload, big-endian as
 * DataOutputStream writes it. Received packets are read through reader(), packets being built are
 * written through output().
 */
public final class InPacket {
	public byte command;
	private DataInputStream in;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	public InPacket(byte command) {
		this.command = command;
		this.bytes = new ByteArrayOutputStream();
		this.out = new DataOutputStream(this.bytes);
	}

	public InPacket(byte command, byte[] payload) {
		this.command = command;
		this.in = new DataInputStream(new ByteArrayInputStream(payload));
	}

	public final DataInputStream reader() {
		return this.in;
	}

	public final DataOutputStream output() {
		return this.out;
	}

	public final byte[] payload() {
		return this.bytes.toByteArray();
	}
}
