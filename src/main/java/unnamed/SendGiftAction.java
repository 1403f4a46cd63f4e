package unnamed;

/**
 * The "ส่งของขวัญ" entry of the invite menu: the gifts for the selected player.
 */
final class SendGiftAction implements Action {
	private TownScreen screen;

	SendGiftAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.buildItemMenu();
	}
}
