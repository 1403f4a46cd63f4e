package unnamed;


/**
 * Selecting a shop entry opens the quantity popup; selecting it again there asks to confirm the
 * purchase of that many (none for 0).
 */
final class ShopEntryAction implements Action {
	private final TownScreen screen;
	private final ShopEntry entry;
	ShopEntryAction(TownScreen screen, ShopEntry entry) {
		this.screen = screen;
		this.entry = entry;
	}

	public final void run() {
		if (!ShopPanel.isDetailOpen())
			ShopPanel.openDetail();
		else if (ShopPanel.getQuantity() > 0)
			this.screen.confirmBuy(this.entry);
	}
}
