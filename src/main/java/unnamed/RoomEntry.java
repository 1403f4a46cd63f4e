package unnamed;

/**
 * One room of a category (packet 7): its number, players and capacity, locked and started
 * marks, and its bet.
 */
public final class RoomEntry {
	public byte id;
	public byte count;
	public byte capacity;
	public boolean locked;
	public boolean started;
	public int bet;
}
