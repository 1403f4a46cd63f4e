package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The vehicle a player rides (an item of type -1): it stays under its rider.
 */
public final class Vehicle extends Entity {
	public Player rider;
	public short itemId;

	public Vehicle(Player rider, short itemId) {
		this.kind = 6;
		this.rider = rider;
		this.itemId = itemId;
		this.id = rider.id;
		this.x = rider.x;
		this.y = rider.y;
	}

	public final void update() {
		this.x = this.rider.x;
		// just in front of the rider so it is drawn over the feet
		this.y = this.rider.y + 1;
	}

	public final void draw(Graphics g) {
		int u = unitSize;
		g.setColor((this.itemId * 0x1f3a5b + 0x606060) & 0xffffff);
		g.fillRoundRect((this.x - 12) * u, (this.y - 6) * u, 24 * u, 6 * u, 4 * u, 4 * u);
		g.setColor(0x202020);
		g.fillArc((this.x - 10) * u, (this.y - 2) * u, 5 * u, 5 * u, 0, 360);
		g.fillArc((this.x + 5) * u, (this.y - 2) * u, 5 * u, 5 * u, 0, 360);
	}
}
