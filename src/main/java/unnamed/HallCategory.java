package unnamed;

/**
 * One category of a game hall (packet 6): its id, the players in it and its limit.
 */
public final class HallCategory {
	public byte id;
	public byte count;
	public byte limit;
}
