package unnamed;

/**
 * A passage between regions: when the server moves the player through one, exit is the point of
 * the new region the player comes out at, and pending stays set until that arrival is placed.
 */
public final class Portal {
	public static Point exit = new Point();
	public static boolean pending;
}
