package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A speech bubble over a seat or the room centre. Its position is the bubble's bottom centre; it
 * lasts a number of frames.
 */
public final class ChatBubble {
	public String[] lines;
	public int height;
	public int width;
	private int x;
	private int y;
	private int duration;
	private byte type;

	public ChatBubble(int duration, String text, byte type) {
		this.type = type;
		show(duration, text);
	}

	/**
	 * Shows new text for duration frames; the text is cut into lines of at most 100 pixels.
	 */
	public final void show(int duration, String text) {
		this.duration = duration;
		Vector parts = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && MainCanvas.fontSmall.getWidth(joined) > 100) {
				parts.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		parts.addElement(line);
		this.lines = new String[parts.size()];
		parts.copyInto(this.lines);
		this.width = 0;
		for (int i = 0; i < this.lines.length; ++i) {
			if (MainCanvas.fontSmall.getWidth(this.lines[i]) > this.width) {
				this.width = MainCanvas.fontSmall.getWidth(this.lines[i]);
			}
		}
		this.width += 8;
		this.height = this.lines.length * MainCanvas.fontSmall.getHeight() + 6;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Counts one frame down; true once the bubble has run out.
	 */
	public final boolean update() {
		return --this.duration <= 0;
	}

	public final void paint(Graphics g) {
		if (this.duration <= 0) {
			return;
		}
		int left = this.x - this.width / 2;
		int top = this.y - this.height;
		g.setColor(this.type == 0 ? 0xffffff : 0xffffcc);
		g.fillRoundRect(left, top, this.width, this.height, 6, 6);
		g.setColor(0);
		g.drawRoundRect(left, top, this.width, this.height, 6, 6);
		for (int i = 0; i < this.lines.length; ++i) {
			MainCanvas.fontSmall.drawString(g, this.lines[i], this.x, top + 3 + i * MainCanvas.fontSmall.getHeight(), 2);
		}
	}
}
