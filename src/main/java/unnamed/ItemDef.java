package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item: type -1 is a vehicle; prices are coin and gold; shopId is the shop that sells it.
 */
public final class ItemDef extends Actor {
	public short id;
	public short type;
	public int shopId;
	public int[] prices;
	public String name;

	/**
	 * The item's icon; a shop cell shows the item as an Actor (title and stats are its name and
	 * prices).
	 */
	public final void draw(Graphics g, int x, int y, int anchor) {
		Sprites.drawImage(g, this.id, x, y, anchor);
	}
}
