/*
 * Paints one furniture grid cell: the image inset two pixels, the name just above the price, and
 * the price against the cell's bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/** A cell of a furniture category's grid: the furniture's image, its name and its price. */
final class FurnitureMenuItem extends MenuItem {
	private FurnitureDef def;
	private int height;
	private String price;
	private String name;

	FurnitureMenuItem(AvatarMapScene scene, String label, Action action, FurnitureDef def, int height, String price, String name) {
		super(label, action);
		this.def = def;
		this.height = height;
		this.price = price;
		this.name = name;
	}

	public final void paint(Graphics g, int x, int y) {
		DataTable.drawFurniture(g, this.def.imageId, x + 2, y + 2, 0);
		// With height 60 and a 14-pixel medium font, priceY is y + 45, leaving one pixel below the
		// price.
		int priceY = y + this.height - MainCanvas.fontMedium.getHeight() - 1;
		MainCanvas.fontSmall.drawString(g, this.name, x + 1, priceY - MainCanvas.fontSmall.getHeight(), 0);
		MainCanvas.fontMedium.drawString(g, this.price, x + 1, priceY, 0);
	}
}
