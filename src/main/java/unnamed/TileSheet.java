package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal cells, numbered left to right, then top to bottom.
 */
public final class TileSheet {

	public Image image;
	public int tileWidth;
	public int tileHeight;
	private int columns;
	public int frameCount;

	public TileSheet(Image image, int tileWidth, int tileHeight) {
		this.image = image;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.columns = image.getWidth() / tileWidth;
		this.frameCount = this.columns * (image.getHeight() / tileHeight);
	}

	/**
	 * Takes the image from the pack that ResourceLoader has open.
	 */
	public static TileSheet load(String name, int tileWidth, int tileHeight) {
		return new TileSheet(ResourceLoader.loadImage(name), tileWidth, tileHeight);
	}

	public final void drawTile(int tile, int x, int y, int transform, Graphics g) {
		drawFrame(tile, x, y, transform, 0, g);
	}

	public final void drawFrame(int tile, int x, int y, int transform, int anchor, Graphics g) {
		g.drawRegion(image, tile % columns * tileWidth, tile / columns * tileHeight, tileWidth, tileHeight, transform, x, y, anchor);
	}
}
