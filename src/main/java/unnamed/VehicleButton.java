package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Profile cell of the vehicle, placed after the worn items, so its grid position is the owner's
 * item count.
 */
final class VehicleButton extends MenuItem {
	private final ItemDef def;
	private final Player owner;

	VehicleButton(TownScreen screen, String label, Action action, ItemDef def, Player owner) {
		super(label, action);
		this.def = def;
		this.owner = owner;
	}

	public final void paint(Graphics gc, int x, int y) {
		Sprites.drawImage(gc, this.def.id, x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
	}

	public final void run() {
		if (ShopPanel.dirty && this.owner.items.size() == ShopPanel.cursor) {
			ShopPanel.resetState();
			ShopPanel.addMessage(this.def.name);
		}
	}
}
