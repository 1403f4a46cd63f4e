package unnamed;

/**
 * An entry of the town effect list: tells the server which effect was chosen.
 */
final class EffectChosenAction implements Action {
	private FloatingText entry;

	EffectChosenAction(TownScreen screen, FloatingText entry) {
		this.entry = entry;
	}

	public final void run() {
		ActionSender.getInstance().sendSelect((short) this.entry.imageId);
	}
}
