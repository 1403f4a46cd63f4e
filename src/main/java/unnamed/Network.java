/*
 * Frames every packet the same way in both directions: one command byte, a two-byte unsigned
 * length, then the payload. send only queues a packet. The writer takes packets in arrival order
 * and writes them only while connected is set, so packets queued before connect wait. The queue's
 * monitor is the only lock shared by callers and the writer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.MainCanvas;

/**
 * The socket connection to the game server. connect() opens it and starts the reader thread;
 * start() starts the writer thread, which sends queued packets in order. Each packet read is
 * handed to handler.
 */
public final class Network implements Runnable {
	private static Network instance;
	public PacketHandler handler;
	private SocketConnection socket;
	private DataInputStream in;
	private DataOutputStream out;
	private final Vector queue = new Vector();
	private boolean writerStarted;
	private boolean connected;

	public static Network getInstance() {
		return instance == null ? (instance = new Network()) : instance;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final void connect(String url) {
		try {
			this.socket = (SocketConnection) Connector.open(url);
			this.in = this.socket.openDataInputStream();
			this.out = this.socket.openDataOutputStream();
			this.connected = true;
			// The reader keeps the socket and stream it was started for. When a later connect
			// replaces the fields, the check in readLoop ends the old reader.
			final SocketConnection opened = this.socket;
			final DataInputStream input = this.in;
			new Thread(new Runnable() {
				public void run() {
					Network.this.readLoop(opened, input);
				}
			}).start();
		} catch (IOException e) {
			e.printStackTrace();
			this.connected = false;
			MainCanvas.showInfoDialog("ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้");
		}
	}

	public final void start() {
		if (!this.writerStarted) {
			this.writerStarted = true;
			new Thread(this).start();
		}
	}

	public final void send(InPacket packet) {
		synchronized (this.queue) {
			this.queue.addElement(packet);
			this.queue.notify();
		}
	}

	public final void close() {
		this.connected = false;
		try {
			if (this.socket != null) {
				this.socket.close();
			}
		} catch (IOException e) {
		}
	}

	/** The writer: sends queued packets while connected. */
	public final void run() {
		while (true) {
			InPacket packet;
			synchronized (this.queue) {
				// connect does not notify the queue, so the 200 ms timeout lets the writer see
				// connected become true and carry on.
				while (this.queue.isEmpty() || !this.connected) {
					try {
						this.queue.wait(200L);
					} catch (InterruptedException e) {
					}
				}
				packet = (InPacket) this.queue.elementAt(0);
				this.queue.removeElementAt(0);
			}

			try {
				byte[] payload = packet.payload();
				// A 5-byte payload goes out as 8 bytes: the command, the length 5 in two bytes,
				// then the payload.
				this.out.writeByte(packet.command);
				this.out.writeShort(payload.length);
				this.out.write(payload);
				this.out.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// The failed packet is dropped. The loop then waits until a later connect sets
				// connected again.
				this.close();
			}
		}
	}

	/** Reads one connection's packets; a connection replaced by a later connect() ends quietly. */
	private void readLoop(SocketConnection opened, DataInputStream input) {
		try {
			while (this.connected && this.socket == opened) {
				byte command = input.readByte();
				byte[] payload = new byte[input.readUnsignedShort()];
				input.readFully(payload);
				try {
					// A handler failure is caught here, so one bad packet does not stop the
					// reading of the rest.
					this.handler.handle(new InPacket(command, payload));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// A failure on an old connection must not clear connected for the socket that replaced
			// it.
			if (this.socket == opened) {
				this.close();
			}
		}
	}
}
