package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A furniture item placed in the home. x and y are world units (24 per tile); typeId and itemId
 * are the furniture id, mode the currency of a purchase (0 coin, 1 gold), status the item request
 * (1 rotate, 2 sell) and direction its facing (0 or 1, 1 mirrored).
 */
public final class Position extends Entity {
	public int typeId;
	public int mode;
	public int status;
	public int direction;
	public int itemId;

	public Position(int itemId, int x, int y, int direction) {
		this.typeId = this.itemId = itemId;
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.kind = 1;
	}

	public final void draw(Graphics g) {
		FurnitureDef def = DataTable.getFurniture(this.itemId);
		int px = (this.x / 24 * 24 + def.offsetX) * Scale.factor;
		int py = (this.y / 24 * 24 + def.offsetY) * Scale.factor;
		if (this.direction == 0) {
			DataTable.drawFurniture(g, def.imageId, px, py, 0);
		} else {
			Image image = DataTable.loadImage(def.imageId);
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, px, py, 0);
		}
	}
}
