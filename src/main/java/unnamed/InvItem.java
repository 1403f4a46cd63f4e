package unnamed;

/**
 * One item a player owns, worn or in the bag, named by its ItemDef id.
 */
public final class InvItem {
	public short itemId;

	public InvItem(short itemId) {
		this.itemId = itemId;
	}
}
