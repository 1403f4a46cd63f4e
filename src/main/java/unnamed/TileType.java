package unnamed;

/**
 * One floor or wall tile type of the home, indexed like the tiles of the tile map. A price of -1
 * in both coinPrice and goldPrice means the type cannot be bought.
 */
public final class TileType {
	public String name;
	public int coinPrice;
	public int goldPrice;
}
