package unnamed;


/**
 * Selecting a shop entry asks to confirm the purchase.
 */
final class ShopEntryAction implements Action {
	private final TownScreen screen;
	private final ShopEntry entry;
	ShopEntryAction(TownScreen screen, ShopEntry entry) {
		this.screen = screen;
		this.entry = entry;
	}

	public final void run() {
		this.screen.confirmBuy(this.entry);
	}
}
