package unnamed;

/**
 * Profile cell of a worn item; shows the item's name while the cursor rests on it.
 */
final class WornItemButton extends ItemButton {
	WornItemButton(TownScreen screen, String label, Action action, ItemDef def, InvItem item, int index) {
		super(screen, label, action, def, index);
	}
}
