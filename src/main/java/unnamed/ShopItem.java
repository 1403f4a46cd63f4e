package unnamed;

/**
 * One entry of the item shop the server sends (packet 96): id, icon, description and the coin and
 * gold price.
 */
final class ShopItem {
	public short id;
	public int iconIndex;
	public String description;
	public int[] prices = new int[2];
}
