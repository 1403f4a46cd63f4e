package unnamed;

/**
 * An entry of the action menu; action ids start at 1, 0 being no action.
 */
final class CostAction implements Action {
	private int index;

	CostAction(TownScreen screen, int index) {
		this.index = index;
	}

	public final void run() {
		TownScreen.enterPlayer(this.index + 1);
	}
}
