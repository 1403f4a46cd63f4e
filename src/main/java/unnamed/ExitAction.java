package unnamed;

/**
 * The "ต้องการออก  ?" entry that ends the slot menu.
 */
final class ExitAction implements Action {
	ExitAction(TownScreen screen) {
	}

	public final void run() {
		TownScreen.returnToMenu();
	}
}
