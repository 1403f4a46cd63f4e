package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainCanvas;

/**
 * A short effect at a map position (drawn in camera space): an image, a coloured text, or a
 * spreading ring, rising for 20 frames and then removed from MainCanvas.effects.
 */
public final class Effect {
	private static final int LIFE = 20;
	private int x;
	private int y;
	private int type;
	private Image image;
	private String text;
	private int color;
	private int age;

	public Effect(int x, int y, int type, int delay, Image image, int value) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.image = image;
	}

	public Effect(int x, int y, String text, int delay, int color, int offset) {
		this.x = x;
		this.y = y + offset;
		this.text = text;
		this.color = color;
	}

	public final void update() {
		if (++this.age >= LIFE) {
			MainCanvas.effects.removeElement(this);
		}
	}

	public final void paint(Graphics g) {
		int rise = this.age;
		if (this.image != null) {
			g.drawImage(this.image, this.x, this.y - rise, 33);
		} else if (this.text != null) {
			g.setColor(this.color);
			MainCanvas.fontTiny.drawString(g, this.text, this.x, this.y - rise - MainCanvas.fontTiny.getHeight(), 2);
		} else {
			int r = (this.type + 1) * this.age;
			g.setColor(0xFFFFFF);
			g.drawArc(this.x - r, this.y - r, r << 1, r << 1, 0, 360);
		}
	}
}
