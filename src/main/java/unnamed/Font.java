/*
 * Abstract text drawing, implemented by FontSpec over a device font; getWidth simply forwards to
 * stringWidth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Font {
	public abstract void drawString(Graphics g, String s, int x, int y, int anchor);

	public abstract int getHeight();

	public abstract int stringWidth(String s);

	public final int getWidth(String s) {
		return stringWidth(s);
	}
}
