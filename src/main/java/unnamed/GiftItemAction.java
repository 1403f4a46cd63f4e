package unnamed;

/**
 * An item of the gift list: offered to the selected player for its price; the server asks that
 * player (the item's plan) and answers both.
 */
final class GiftItemAction implements Action {
	private TownScreen screen;
	private ItemDef def;

	GiftItemAction(TownScreen screen, ItemDef def) {
		this.screen = screen;
		this.def = def;
	}

	public final void run() {
		this.screen.open();
		ServerSender.getInstance().sendGift(TownScreen.selectedPlayer.id, this.def.id, this.def.prices[0], this.def.prices[1]);
	}
}
