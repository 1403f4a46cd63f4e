package unnamed;

import main.MainCanvas;

/**
 * Yes to "buy?": offers the entry's coin and gold prices times the popup's quantity; choosing one
 * checks the balance and sends the purchase (request 90), whose answer runs TownScreen.onBuy.
 */
final class BuyConfirmAction implements Action {
	private final TownScreen screen;
	private final ShopEntry entry;
	/** Index into the player's currencies paid with (0 coin, 2 gold); -1 until chosen. */
	private final int currency;

	BuyConfirmAction(TownScreen screen, ShopEntry entry) {
		this(screen, entry, -1);
	}

	private BuyConfirmAction(TownScreen screen, ShopEntry entry, int currency) {
		this.screen = screen;
		this.entry = entry;
		this.currency = currency;
	}

	public final void run() {
		int quantity = ShopPanel.getQuantity();
		if (this.currency == -1) {
			MainCanvas.showBuyDialog(this.entry.costs[0] * quantity, this.entry.costs[1] * quantity,
					new BuyConfirmAction(this.screen, this.entry, 0), new BuyConfirmAction(this.screen, this.entry, 2), null);
			return;
		}
		if (!MainCanvas.hasEnoughItems(this.currency, this.entry.costs[this.currency == 0 ? 0 : 1] * quantity))
			return;
		GameClient.getInstance().buyEntry(this.entry.id, this.currency, quantity);
		MainCanvas.showConnectError();
	}
}
