package unnamed;

/**
 * An entry of the town effect list: tells the server which effect was chosen.
 */
final class ImageMenuItem2 implements Action {
	private FloatingText entry;

	ImageMenuItem2(TownScreen screen, FloatingText entry) {
		this.entry = entry;
	}

	public final void run() {
		ActionSender.getInstance().sendSelect((short) this.entry.imageId);
	}
}
