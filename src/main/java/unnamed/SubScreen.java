package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel over the scene (MainCanvas.subScreen) that keeps the scene from updating while shown.
 */
public abstract class SubScreen {
	public abstract void update();

	public abstract void paint(Graphics g);
}
