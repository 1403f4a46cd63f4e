package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A speech bubble over an entity: the text broken into lines that fit the bubble, shown for a
 * number of frames. Style 1 (the town's own characters) is drawn in yellow.
 */
public class SpeechBubble {
	private static final int WIDTH = 100;
	public String[] lines;
	// the bubble's height in pixels, for placing it above a point
	public int height;
	// the widest line in pixels
	private int width;
	private int timer;
	private byte style;
	private int x;
	private int y;

	public SpeechBubble(int duration, String text, byte style) {
		this.style = style;
		setText(duration, text);
	}

	public final void setText(int duration, String text) {
		this.timer = duration;
		Vector result = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && MainCanvas.fontSmall.getWidth(joined) > WIDTH * Scale.factor) {
				result.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			result.addElement(line);
		}
		this.lines = new String[result.size()];
		result.copyInto(this.lines);
		this.height = MainCanvas.fontSmall.getHeight() * this.lines.length + 6;
		this.width = 0;
		for (int i = 0; i < this.lines.length; i++) {
			int lw = MainCanvas.fontSmall.getWidth(this.lines[i]);
			if (lw > this.width) {
				this.width = lw;
			}
		}
	}

	/**
	 * Counts down; false once the bubble's time is up.
	 */
	public boolean update() {
		return --this.timer > 0;
	}

	/** The game rooms' name for setText. */
	public final void show(int duration, String text) {
		setText(duration, text);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Paints the bubble with its bottom centre at the position, in map pixels.
	 */
	public final void paint(Graphics g) {
		int lineHeight = MainCanvas.fontSmall.getHeight();
		int w = this.width;
		int h = lineHeight * this.lines.length;
		int left = this.x - w / 2 - 4;
		int top = this.y - h - 6;
		g.setColor(this.style == 1 ? 0xfff0a0 : 0xffffff);
		g.fillRoundRect(left, top, w + 8, h + 4, 8, 8);
		g.fillTriangle(this.x - 4, top + h + 3, this.x + 4, top + h + 3, this.x, top + h + 8);
		g.setColor(0x404040);
		g.drawRoundRect(left, top, w + 8, h + 4, 8, 8);
		for (int i = 0; i < this.lines.length; i++) {
			MainCanvas.fontSmall.drawString(g, this.lines[i], this.x, top + 2 + i * lineHeight, 2);
		}
	}
}
