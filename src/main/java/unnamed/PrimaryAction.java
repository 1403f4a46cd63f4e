package unnamed;

/**
 * ShopPanel's close command: closes the quantity popup, else returns to the scene the panel opened
 * over.
 */
final class PrimaryAction implements Action {
	private final ShopPanel panel;

	PrimaryAction(ShopPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		if (ShopPanel.detailOpen) {
			ShopPanel.detailOpen = false;
			return;
		}
		ShopPanel.backdrop.open();
		ShopPanel.clearFilteredLists(this.panel, this.panel.lists);
		// closing ends the profile's two-row layout (showProfile): shops show their tooltip again
		this.panel.compact = false;
	}
}
