package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Profile cell of an item in the bag; shows the item's name while the cursor rests on it.
 */
final class BagItemButton extends MenuItem {
	private final ItemDef def;
	private final InvItem item;
	private final int index;

	BagItemButton(TownScreen screen, String label, Action action, ItemDef def, InvItem item, int index) {
		super(label, action);
		this.def = def;
		this.item = item;
		this.index = index;
	}

	public final void paint(Graphics gc, int x, int y) {
		Sprites.drawImage(gc, this.def.id, x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
	}

	public final void run() {
		if (ShopPanel.dirty && this.index == ShopPanel.cursor) {
			ShopPanel.resetState();
			ShopPanel.addMessage(this.def.name);
		}
	}
}
