/*
 * A plain coordinate pair with an optional type id, set by the constructors.
 */
package unnamed;

public class Point {
	public int x;
	public int y;
	public int typeId;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(int x, int y, int typeId) {
		this.x = x;
		this.y = y;
		this.typeId = typeId;
	}
}
