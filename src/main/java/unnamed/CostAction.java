package unnamed;

/**
 * An entry of the action menu; index is the action id.
 */
final class CostAction implements Action {
	private int index;

	CostAction(TownScreen screen, int index) {
		this.index = index;
	}

	public final void run() {
		TownScreen.enterPlayer(this.index);
	}
}
