package unnamed;

/**
 * An item of the gift list: asks whether to give it to the selected player (its plan's prompts).
 */
final class GiftItemAction implements Action {
	private TownScreen screen;
	private ItemDef def;

	GiftItemAction(TownScreen screen, ItemDef def) {
		this.screen = screen;
		this.def = def;
	}

	public final void run() {
		this.screen.open();
		this.screen.confirmPlan(this.def.id);
	}
}
