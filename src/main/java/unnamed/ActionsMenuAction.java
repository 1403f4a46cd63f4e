package unnamed;

/**
 * The "การกระทำ" entry of the player menu: the action menu.
 */
final class ActionsMenuAction implements Action {
	private TownScreen screen;

	ActionsMenuAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.buildActionMenu();
	}
}
