package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One thing a shop of the given category sells: an item at coin and gold costs.
 */
public final class ShopEntry {
	public short id;
	public int category;
	public short itemId;
	public int[] costs;

	public static ShopEntry find(Vector entries, short id) {
		for (int i = 0; i < entries.size(); i++) {
			ShopEntry entry = (ShopEntry) entries.elementAt(i);
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Draws menu icon number icon, then the item's own icon over it.
	 */
	public final void draw(Graphics g, int icon, int x, int y, int anchor) {
		TownScreen.icons.drawFrame(icon, x, y, 0, anchor, g);
		Sprites.drawImage(g, itemId, x, y, anchor);
	}
}
