package unnamed;

import java.util.Vector;

/**
 * The lists ShopPanel's quantity popup reads by cursor: items (Item) for tab 1, the shop entries
 * of the open shop (showShop, in its cells' order) otherwise.
 */
public final class ItemDatabase {
	public static Vector items = new Vector();
	public static ShopEntry[] entries;
}
