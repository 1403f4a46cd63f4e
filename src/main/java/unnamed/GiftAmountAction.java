package unnamed;

/**
 * An amount button of the gift list; codes[index] is the interaction it asks for.
 */
final class GiftAmountAction implements Action {
	private TownScreen screen;
	private int index;
	private byte[] codes;

	GiftAmountAction(TownScreen screen, int index, byte[] codes) {
		this.screen = screen;
		this.index = index;
		this.codes = codes;
	}

	public final void run() {
		this.screen.open();
		TownScreen.sendPaidInteraction(this.codes[this.index]);
	}
}
