package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid cell of an item (the gift list, and the profile's worn and bag items); shows the item's name
 * while the cursor rests on it.
 */
class ItemButton extends MenuItem {
	private final ItemDef def;
	private final int index;

	ItemButton(TownScreen screen, String label, Action action, ItemDef def, int index) {
		super(label, action);
		this.def = def;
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
