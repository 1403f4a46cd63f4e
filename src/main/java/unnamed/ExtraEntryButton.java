package unnamed;

/**
 * Entry of the player menu for an extra entry the server listed, shown with the entry's icon.
 */
final class ExtraEntryButton extends MenuItem {
	ExtraEntryButton(TownScreen screen, String label, Action action, FloatingText entry) {
		super(label, action);
		this.icon = entry.imageId;
	}
}
