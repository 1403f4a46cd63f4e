package unnamed;

/**
 * An extra entry of the player menu (TownScreen.items): tells the server which one was chosen.
 */
final class ExtraEntryAction implements Action {
	private FloatingText entry;

	ExtraEntryAction(TownScreen screen, FloatingText entry) {
		this.entry = entry;
	}

	public final void run() {
		ActionSender.getInstance().sendSelect((short) this.entry.imageId);
	}
}
