package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A box of wrapped text over the scene with two soft-key buttons. MainCanvas passes it the keys
 * while it is the active dialog; the left soft key or centre key runs the left button, the right
 * soft key the right one, and a tap on a soft-key slot runs that button.
 */
public class Dialog {
	public String title;
	public MenuItem leftItem;
	public MenuItem rightItem;
	public boolean waiting;
	public boolean unread;
	protected Vector lines = new Vector();
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public Dialog(String title, int icon, MenuItem leftItem, MenuItem rightItem, boolean waiting) {
		this.title = title;
		this.leftItem = leftItem;
		this.rightItem = rightItem;
		this.waiting = waiting;
	}

	public void setText(String text) {
		this.lines = wrap(text, MainCanvas.screenWidth - 40);
		this.layout();
	}

	/**
	 * Centres the box for the current lines, a little above the soft keys.
	 */
	public void layout() {
		this.width = MainCanvas.screenWidth - 20;
		this.height = (this.lines.size() + (this.title == null ? 0 : 1)) * MainCanvas.fontTiny.getHeight() + 20;
		this.x = (MainCanvas.screenWidth - this.width) / 2;
		this.y = (MainCanvas.screenHeight - this.height) / 2;
	}

	public void keyPressed(int key) {
	}

	public void update() {
		choose(chosen());
	}

	/**
	 * The button the keys or a tap on a soft-key slot picked this frame, or null.
	 */
	final MenuItem chosen() {
		if (MainCanvas.consumeKeyPress(12) || MainCanvas.consumeKeyPress(5)) {
			return this.leftItem;
		} else if (MainCanvas.consumeKeyPress(13)) {
			return this.rightItem;
		} else if (MainCanvas.pointerReleased) {
			int slot = MainCanvas.layout.findTouchedSlot();
			return slot == 0 ? this.leftItem : (slot == 2 ? this.rightItem : null);
		}
		return null;
	}

	protected static void choose(MenuItem item) {
		if (item != null && item.action != null) {
			MainCanvas.clearKeyPresses();
			item.action.run();
		}
	}

	public void paint(Graphics g) {
		MainCanvas.resetClip(g);
		MainCanvas.layout.drawPanelFrame(g, this.x, this.y, this.width, this.height, ScrollListPanel.palette[0], ScrollListPanel.palette[1], 0);
		int lineY = this.y + 10;
		g.setColor(0);
		if (this.title != null) {
			MainCanvas.fontTiny.drawString(g, this.title, MainCanvas.centerX, lineY, 2);
			lineY += MainCanvas.fontTiny.getHeight();
		}
		for (int i = 0; i < this.lines.size(); ++i) {
			g.setColor(0);
			MainCanvas.fontTiny.drawString(g, (String) this.lines.elementAt(i), MainCanvas.centerX, lineY, 2);
			lineY += MainCanvas.fontTiny.getHeight();
		}
		MainCanvas.layout.drawPlayerSlots(g, this.leftItem, null, this.rightItem);
	}

	private static boolean isMark(char c) {
		return c == '\u0e31' || (c >= '\u0e34' && c <= '\u0e3a') || (c >= '\u0e47' && c <= '\u0e4e');
	}

	/**
	 * Breaks text at spaces and newlines into lines no wider than width; a word wider than width
	 * is broken by characters, never before a Thai vowel or tone mark, which belongs to the
	 * character before it.
	 */
	public static Vector wrap(String text, int width) {
		Vector out = new Vector();
		if (text == null) {
			return out;
		}
		Font font = MainCanvas.fontTiny;
		StringBuffer line = new StringBuffer();
		int start = 0;
		int n = text.length();
		while (start <= n) {
			int end = start;
			while (end < n && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				++end;
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line.toString() + " " + word;
			if (font.stringWidth(joined) <= width) {
				line.setLength(0);
				line.append(joined);
			} else {
				if (line.length() > 0) {
					out.addElement(line.toString());
					line.setLength(0);
				}
				while (font.stringWidth(word) > width && word.length() > 1) {
					int cut = word.length() - 1;
					while (cut > 1 && (font.stringWidth(word.substring(0, cut)) > width || isMark(word.charAt(cut)))) {
						--cut;
					}
					out.addElement(word.substring(0, cut));
					word = word.substring(cut);
				}
				line.append(word);
			}
			if (end < n && text.charAt(end) == '\n') {
				out.addElement(line.toString());
				line.setLength(0);
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			out.addElement(line.toString());
		}
		return out;
	}
}
