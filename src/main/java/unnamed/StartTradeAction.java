package unnamed;

/**
 * The "แลกเปลี่ยน" centre key, shown while a trader is selected: starts the trade on this client
 * and asks the server for it.
 */
final class StartTradeAction implements Action {
	private TownScreen screen;

	StartTradeAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.confirmTrade();
		TownScreen.sendPaidInteraction(100);
	}
}
