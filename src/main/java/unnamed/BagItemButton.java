package unnamed;

/**
 * Profile cell of an item in the bag; shows the item's name while the cursor rests on it.
 */
final class BagItemButton extends ItemButton {
	BagItemButton(TownScreen screen, String label, Action action, ItemDef def, InvItem item, int index) {
		super(screen, label, action, def, index);
	}
}
