package unnamed;

/**
 * The "แลกเปลี่ยน" entry of the player menu: the slot menu.
 */
final class TradeMenuAction implements Action {
	private TownScreen screen;

	TradeMenuAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.buildSlotMenu();
	}
}
