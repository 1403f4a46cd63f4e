package unnamed;

import javax.microedition.lcdui.Graphics;

/** A cell of the floor and wallpaper grid: the tile type's frame from the home's tile sheet. */
final class TileOptionItem extends MenuItem {
	private int tile;

	TileOptionItem(AvatarMapScene scene, String label, Action action, int tile) {
		super(label, action);
		this.tile = tile;
	}

	public final void paint(Graphics g, int x, int y) {
		// The 24-unit tile sits in the 27-unit cell with a small margin.
		Game.tileSheet.drawFrame(this.tile, x + Scale.factor, y + Scale.factor, 0, 0, g);
	}
}
