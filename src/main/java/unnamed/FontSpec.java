package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Font over a device font. Sizes 0 tiny, 1 small, 2 medium, 3 large, 4 bold, 5 huge, 6 symbol.
 * Size 1 is drawn white with a black outline. The anchor is 0 left, 1 right, 2 centre (horizontally), text top at y.
 */
public final class FontSpec extends Font {
	private static final int[] SIZES = {8, 8, 0, 0, 0, 16, 8};
	private static final int[] STYLES = {0, 1, 0, 1, 1, 1, 0};
	private final javax.microedition.lcdui.Font font;
	private final boolean outlined;

	public FontSpec(int size) {
		this.font = javax.microedition.lcdui.Font.getFont(size == 6 ? 32 : 0, STYLES[size], SIZES[size]);
		this.outlined = size == 1;
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(this.font);
		int a = 20;
		if (anchor == 1) {
			a = 24;
		} else if (anchor == 2) {
			a = 17;
		}
		if (this.outlined) {
			// small text is drawn white on a black outline so it reads over any scene or bar
			g.setColor(0);
			g.drawString(s, x - 1, y, a);
			g.drawString(s, x + 1, y, a);
			g.drawString(s, x, y - 1, a);
			g.drawString(s, x, y + 1, a);
			g.setColor(0xFFFFFF);
		}
		g.drawString(s, x, y, a);
	}

	public final int getHeight() {
		return this.font.getHeight();
	}

	public final int stringWidth(String s) {
		return this.font.stringWidth(s);
	}
}
