package unnamed;

/**
 * A point on a remote player's path, with the direction the player faces there.
 */
public final class Waypoint {
	public int x;
	public int y;
	public int direction;

	public Waypoint(int x, int y, int direction) {
		this.x = x;
		this.y = y;
		this.direction = direction;
	}
}
