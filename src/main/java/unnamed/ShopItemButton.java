package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * Grid cell showing one amount of a list of amounts as text.
 */
final class ShopItemButton extends MenuItem {
	private final int index;
	private final String[] amounts;

	ShopItemButton(TownScreen screen, String label, Action action, int index, String[] amounts) {
		super(label, action);
		this.index = index;
		this.amounts = amounts;
	}

	public final void paint(Graphics gc, int x, int y) {
		MainCanvas.fontTiny.drawString(gc, this.amounts[this.index], x + ShopPanel.cellSize / 2,
				y + ShopPanel.cellSize / 2 - MainCanvas.fontTiny.getHeight() / 2, 2);
	}
}
