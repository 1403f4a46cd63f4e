package unnamed;

/**
 * An entry of the action menu; action ids start at 1, 0 being no action.
 */
final class ActionEntryAction implements Action {
	private int index;

	ActionEntryAction(TownScreen screen, int index) {
		this.index = index;
	}

	public final void run() {
		TownScreen.playAction(this.index + 1);
	}
}
