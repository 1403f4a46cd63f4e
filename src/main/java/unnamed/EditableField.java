package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;
import main.MainCanvas;

/**
 * A one-line text field drawn by the layout (drawTextField). Text is typed on the phone keypad:
 * number keys cycle through their letters while typedTicks runs, # switches the input mode shown
 * in the hint badge, clear deletes; other character keys insert themselves, and with editing set
 * every key does. On touch screens a tap on the focused field opens a TextBox (state 1 while it
 * is up).
 */
public final class EditableField implements CommandListener {
	private static final String[] KEY_LETTERS = {" 0", ".,-_@1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	public static int defaultState;
	public static TileSheet tiles;
	public static boolean editing;
	public static String[] hints = {"abc", "ABC", "123"};
	public static int hintIndex;
	// seconds; the badge shows for 2 s after a key
	public static int lastEditTime;
	public static EditableField focus;
	public String text = "";
	public String placeholder;
	public int cursor;
	public int state = defaultState;
	public int paddingX;
	public int blinkTimer;
	public int typedTicks;
	public int x;
	public int y;
	public int width;
	public int height;
	public int maxLength;
	private int lastKey = -1;
	private int letterIndex;

	public EditableField(String placeholder, int maxLength) {
		this.placeholder = placeholder;
		this.maxLength = maxLength;
		this.height = MainCanvas.fontMedium.getHeight() + 8;
	}

	public final boolean hasFocus() {
		return focus == this;
	}

	public final void update() {
		++this.blinkTimer;
		if (this.typedTicks > 0 && --this.typedTicks == 0) {
			this.lastKey = -1;
		}
	}

	public final void paint(Graphics g) {
		MainCanvas.layout.drawTextField(g, this.x, this.y, this.width, this.height, this, this.hasFocus());
	}

	public final void keyPressed(int key) {
		if (this.state != 0) {
			return;
		}

		lastEditTime = (int) (System.currentTimeMillis() / 1000L);
		if (key == 35) {
			hintIndex = (hintIndex + 1) % hints.length;
			this.lastKey = -1;
		} else if (key == -8 || key == 8) {
			if (this.cursor > 0) {
				this.text = this.text.substring(0, this.cursor - 1) + this.text.substring(this.cursor);
				--this.cursor;
			}
			this.lastKey = -1;
		} else if (key >= 48 && key <= 57 && !editing && hintIndex != 2) {
			String letters = KEY_LETTERS[key - 48];
			if (key == this.lastKey && this.typedTicks > 0) {
				// the same key again inside the time: the last letter becomes the next one
				this.letterIndex = (this.letterIndex + 1) % letters.length();
				this.text = this.text.substring(0, this.cursor - 1) + this.text.substring(this.cursor);
				--this.cursor;
			} else {
				this.letterIndex = 0;
			}
			char c = letters.charAt(this.letterIndex);
			this.insert(hintIndex == 1 ? Character.toUpperCase(c) : c);
			this.lastKey = key;
			this.typedTicks = 15;
		} else if (key >= 32 && key < 0xFFFF && key != 42) {
			this.insert((char) key);
			this.lastKey = -1;
		}
	}

	private void insert(char c) {
		if (this.text.length() < this.maxLength) {
			this.text = this.text.substring(0, this.cursor) + c + this.text.substring(this.cursor);
			++this.cursor;
		}
	}

	public final void moveCursor(int step) {
		this.lastKey = -1;
		this.cursor += step;
		if (this.cursor < 0) {
			this.cursor = 0;
		}
		if (this.cursor > this.text.length()) {
			this.cursor = this.text.length();
		}
	}

	public final void setText(String text) {
		this.text = text;
		this.cursor = text.length();
		this.lastKey = -1;
	}

	public final boolean touched() {
		return MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height);
	}

	/** Opens a TextBox over the canvas for this field; OK or back returns to the canvas. */
	public final void openTextBox(boolean password) {
		TextBox box = new TextBox(this.placeholder, this.text, this.maxLength, password ? TextField.PASSWORD : TextField.ANY);
		box.addCommand(new Command("ตกลง", Command.OK, 1));
		box.setCommandListener(this);
		this.state = 1;
		Display.getDisplay(GameMidlet.instance).setCurrent(box);
	}

	public final void commandAction(Command c, Displayable d) {
		this.setText(((TextBox) d).getString());
		this.state = defaultState;
		Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.instance);
	}
}
