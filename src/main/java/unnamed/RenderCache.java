package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The home's background (MainCanvas.background): the tiles of Game.tiles drawn once from
 * Game.tileSheet into an image kept until invalidate(), then the furniture and players of
 * Game.drawables over it. paintBack leaves the graphics translated by the camera;
 * MainCanvas.resetClip undoes it.
 */
public final class RenderCache {
	private static Image image;
	public int index;

	public static void invalidate() {
		image = null;
	}

	public final void load(int index) {
		this.index = index;
		invalidate();
	}

	public final void update() {
		// The camera follows the walking player.
		Camera.getInstance().moveTo(GameMidlet.player.x * Scale.factor, GameMidlet.player.y * Scale.factor);
	}

	public final void paintBack(Graphics g) {
		int size = 24 * Scale.factor;
		if (image == null) {
			image = Image.createImage(Game.mapWidth * size, Game.mapHeight * size);
			Graphics ig = image.getGraphics();
			for (int i = 0; i < Game.tiles.length; i++) {
				if (Game.tiles[i] >= 0 && Game.tiles[i] < Game.tileSheet.frameCount) {
					Game.tileSheet.drawFrame(Game.tiles[i], i % Game.mapWidth * size, i / Game.mapWidth * size, 0, 0, ig);
				}
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.translate(-Camera.getInstance().viewX, -Camera.getInstance().viewY);
		g.drawImage(image, 0, 0, 0);
	}

	public final void paintFront(Graphics g) {
		for (int i = 0; i < Game.drawables.size(); i++) {
			((Entity) Game.drawables.elementAt(i)).draw(g);
		}
	}
}
