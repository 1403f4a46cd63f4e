package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn over the scene in screen space (MainCanvas.sprites), updated every frame.
 */
public abstract class ScreenSprite {
	public abstract void update();

	public abstract void paint(Graphics g);
}
