package unnamed;

/**
 * Receives every packet the server sends while it is the connection's handler.
 */
public interface PacketHandler {
	void handle(InPacket packet);
}
