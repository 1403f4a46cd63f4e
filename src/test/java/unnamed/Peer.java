/*
 * Connects to the harness's port on the local host and frames every packet as a command byte, an
 * unsigned 16-bit length and the payload. A daemon thread reads incoming frames into received;
 * next takes the first one of a command and leaves the rest, and drop discards all of one command.
 * The constructor logs in with command 2 and asks for the arrival with 30 before it returns, so id
 * is set for any caller.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/** A second player: a raw client of the stand-in server speaking the game's framing. */
final class Peer implements AutoCloseable {
	final Socket socket;
	final DataOutputStream out;
	final Vector<Object[]> received = new Vector<>();
	int id;
	final String name;

	/** Registers a new player named name and asks for the town arrival. */
	Peer(String name) throws IOException {
		this.name = name;
		socket = new Socket("127.0.0.1", Harness.port);
		out = new DataOutputStream(socket.getOutputStream());
		// The thread stops without a word on any IOException, including when close shuts the
		// socket; after that, next can only time out.
		Thread reader = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte command = in.readByte();
					// The length is read unsigned, so payloads of up to 65535 bytes are accepted.
					byte[] payload = new byte[in.readUnsignedShort()];
					in.readFully(payload);
					received.addElement(new Object[] {command, payload});
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(2, b -> {
			b.writeUTF(name);
			b.writeUTF("pw");
		});
		// A first byte of 0 means accepted, followed by the int id; any other value is followed by
		// a UTF message that goes into the failure.
		DataInputStream answer = next(2);
		if (answer.readByte() != 0) {
			fail("peer refused: " + answer.readUTF());
		}
		id = answer.readInt();
		send(30, b -> {
		});
		next(30);
	}

	interface Body {
		void write(DataOutputStream b) throws IOException;
	}

	/**
	 * The body is built in memory first so its length can go ahead of it; the lock on out keeps
	 * frames sent from different threads from interleaving.
	 */
	void send(int command, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		synchronized (out) {
			out.writeByte(command);
			out.writeShort(bytes.size());
			out.write(bytes.toByteArray());
			out.flush();
		}
	}

	/** The first packet with this command not yet taken, waited for up to 8 s; earlier others stay. */
	DataInputStream next(int command) {
		// Polls every 20 ms for 8 s. Both sides are compared as bytes, so a command above 127
		// still matches the signed value stored by the reader.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			synchronized (received) {
				for (int i = 0; i < received.size(); i++) {
					Object[] p = received.elementAt(i);
					if ((Byte) p[0] == (byte) command) {
						received.removeElementAt(i);
						return new DataInputStream(new ByteArrayInputStream((byte[]) p[1]));
					}
				}
			}
			Harness.sleep(20);
		}
		fail("peer " + name + " got no packet " + command);
		return null;
	}

	void drop(int command) {
		synchronized (received) {
			// Going from the end means a removal does not shift an unchecked element into the
			// current index.
			for (int i = received.size() - 1; i >= 0; i--) {
				if ((Byte) received.elementAt(i)[0] == (byte) command) {
					received.removeElementAt(i);
				}
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
