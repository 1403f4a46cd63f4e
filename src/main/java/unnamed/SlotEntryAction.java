package unnamed;

/**
 * An entry of the slot menu; index is its place in TownScreen.inventory.
 */
final class SlotEntryAction implements Action {
	private TownScreen screen;
	private int index;

	SlotEntryAction(TownScreen screen, int index) {
		this.screen = screen;
		this.index = index;
	}

	public final void run() {
		this.screen.selectChoice(this.index);
	}
}
