/*
 * Shop grid cell for one ShopEntry. paint draws the entry over menu icon 7, centred in the cell
 * (anchor 3 is HCENTER|VCENTER). run fills ShopPanel's message lines with the item name, the
 * entry's coin and gold costs, and the player's currencies 0 and 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Shop cell of a ShopEntry: its icon, and its name, price and the player's money under the cursor.
 */
final class ShopEntryButton extends MenuItem {
	private final ShopEntry entry;
	private final int index;

	ShopEntryButton(TownScreen screen, String label, Action action, ShopEntry entry, int index) {
		super(label, action);
		this.entry = entry;
		this.index = index;
	}

	public final void paint(Graphics gc, int x, int y) {
		this.entry.draw(gc, 7, x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
	}

	public final void run() {
		// Only the cell whose index equals ShopPanel.cursor refills the messages, and only while
		// ShopPanel.dirty is set.
		if (ShopPanel.dirty && this.index == ShopPanel.cursor) {
			ShopPanel.resetState();
			ShopPanel.addMessage(DataTable.getItem(this.entry.itemId).name);
			ShopPanel.addMessage(MainCanvas.formatRangeLabel(this.entry.costs[0], this.entry.costs[1], true));
			ShopPanel.addMessage("เงิน " + MainCanvas.formatRangeLabel(GameMidlet.player.currencies[0], GameMidlet.player.currencies[2], true));
		}
	}
}
