package unnamed;

/**
 * The centre key of the town ("เลือก" on touch screens): a focused building is entered, a
 * selected player gets the invite menu.
 */
final class SelectAction implements Action {
	private TownScreen screen;

	SelectAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		if (Game.focused != null && Game.focused.kind == 5) {
			this.screen.buildPlayerMenu();
		} else {
			this.screen.buildInviteMenu();
		}
	}
}
