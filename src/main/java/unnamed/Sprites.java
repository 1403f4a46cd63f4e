/*
 * A static initializer loads the icons "it0", "it1", ... from the /main.av pack into icons, so an
 * icon's number is its array index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The item and effect icons, "it0", "it1", ... in main.av, loaded once on first use.
 */
public final class Sprites {

	public static Sprites[] icons;

	private Image image;

	static {
		Vector list = new Vector();
		ResourceLoader.open("/main.av");
		Image image;
		// The next name comes from list.size(), so loading stops at the first missing number and
		// later icons are never read.
		while ((image = ResourceLoader.loadImage("it" + list.size())) != null) {
			list.addElement(new Sprites(image));
		}
		ResourceLoader.close();
		icons = new Sprites[list.size()];
		list.copyInto(icons);
	}

	private Sprites(Image image) {
		this.image = image;
	}

	public final void draw(Graphics g, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	public static void drawImage(Graphics g, int id, int x, int y, int anchor) {
		icons[id].draw(g, x, y, anchor);
	}
}
