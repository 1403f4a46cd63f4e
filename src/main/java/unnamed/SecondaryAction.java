package unnamed;

/**
 * ShopPanel's select command: runs the action of the cell under the cursor.
 */
final class SecondaryAction implements Action {
	private final ShopPanel panel;

	SecondaryAction(ShopPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		ShopPanel.activateSelected(this.panel);
	}
}
