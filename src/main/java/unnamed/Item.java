package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An entry of ItemDatabase.items: its image and its coin (costA) and gold (costB) price.
 */
public final class Item {
	public short imageId;
	public int costA;
	public int costB;

	public final void draw(Graphics graphics, int x, int y, int frame, int anchor) {
		Sprites.drawImage(graphics, (short) (this.imageId + frame), x, y, anchor);
	}
}
