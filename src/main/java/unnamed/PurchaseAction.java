package unnamed;

import main.MainCanvas;

/**
 * Buys the listed item at priceIndex of shop mode, paying with currency (request 93).
 */
final class PurchaseAction implements Action {
	private final int currency;
	private final int mode;
	private final int priceIndex;
	PurchaseAction(DialogAction parent, int currency, int mode, int priceIndex) {
		this.currency = currency;
		this.mode = mode;
		this.priceIndex = priceIndex;
	}

	public final void run() {
		GameClient.getInstance().buyItem(this.mode, this.currency, this.priceIndex);
		MainCanvas.showConnectError();
	}
}
