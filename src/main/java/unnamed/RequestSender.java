package unnamed;

/**
 * Asks the server for an area of a region the area picker (ItemGrid) offers: command 108, region
 * and area. The server answers with the town arrival in that area.
 */
public final class RequestSender extends PacketSender {
	private static RequestSender instance;

	public static RequestSender getInstance() {
		return instance == null ? (instance = new RequestSender()) : instance;
	}

	public final void send(byte region, int area) {
		begin((byte) 108);
		addByte(region);
		addByte(area);
		send();
	}
}
