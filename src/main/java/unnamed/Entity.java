package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything placed on a map. Positions are in map units; unitSize is the pixel size of one unit and
 * tileSize the pixel size of one map tile. kind: 0 player, 1 map object, 2 creature, 5 building,
 * 6 vehicle.
 */
public class Entity extends Actor {
	public static int unitSize = 1;
	// the creatures' name for unitSize
	public static int UNIT = 1;
	public static int tileSize = 24;
	public int id;
	public int kind;
	public String name;
	public int tileX;
	public int tileY;
	// the point a straight walk starts from
	public int homeX;
	public int homeY;
	// one nudge step tried when a walk is blocked
	public int vx;
	public int vy;

	public void update() {
	}

	public void draw(Graphics g) {
	}

	public void initialize() {
	}

	public void applyLimits() {
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.homeX = x;
		this.homeY = y;
	}

	/**
	 * True when the spot (homeX + dx, homeY + dy) is not walkable.
	 */
	public boolean isBlocked(int dx, int dy) {
		return !Game.isWalkable(this.homeX + dx, this.homeY + dy);
	}

	/**
	 * Sets vx and vy to one unit towards (homeX + dx, homeY + dy) and tells whether that nudge
	 * lands on a walkable spot.
	 */
	public boolean tryMove(int dx, int dy) {
		int tx = this.homeX + dx - this.x;
		int ty = this.homeY + dy - this.y;
		this.vx = tx > 0 ? 1 : (tx < 0 ? -1 : 0);
		this.vy = ty > 0 ? 1 : (ty < 0 ? -1 : 0);
		return Game.isWalkable(this.x + this.vx, this.y + this.vy);
	}
}
