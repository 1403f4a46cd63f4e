package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The chat line over a scene. A character key pressed in the scene opens it with that character;
 * while it is active it takes the keys: characters are added, clear removes the last one, fire
 * or the left soft key hands the text to the scene, the right soft key drops it.
 */
public final class ChatLine {
	public static ChatLine instance;
	public static boolean active;
	private GameListener listener;
	private StringBuffer text = new StringBuffer();
	private int boxY;
	private int boxHeight;
	private int blink;
	// Set by the closing key; the line stays active until the next update so that the scene does
	// not act on that key.
	private boolean closing;
	private boolean send;
	private static final MenuItem okLabel = new MenuItem("ตกลง", null);
	private static final MenuItem cancelLabel = new MenuItem("ยกเลิก", null);

	public static ChatLine getInstance() {
		return instance == null ? (instance = new ChatLine()) : instance;
	}

	private ChatLine() {
		layout();
	}

	public final void layout() {
		this.boxHeight = MainCanvas.fontSmall.getHeight() + 8;
		this.boxY = MainCanvas.screenHeight - this.boxHeight - MainCanvas.fontSmall.getHeight() - 6;
	}

	/**
	 * Sees a scene's key before the scene: a character key opens the chat line.
	 */
	public final void handleKey(int key, GameListener listener) {
		if (active || !isCharacter(key)) {
			return;
		}
		open(listener);
		this.text.append((char) key);
	}

	/**
	 * Opens the chat line empty (the Hud's type key).
	 */
	public final void open(GameListener listener) {
		this.listener = listener;
		this.text.setLength(0);
		active = true;
	}

	/** The game rooms' name for handleKey. */
	public final void onKey(int key, GameListener listener) {
		handleKey(key, listener);
	}

	private static boolean isCharacter(int key) {
		// '5', '*' and '#' are the centre, star and pound keys of the scene.
		return key >= 32 && key != 35 && key != 42 && key != 53;
	}

	public final void keyPressed(int key) {
		if (key == -8 || key == 8) {
			if (this.text.length() > 0) {
				this.text.setLength(this.text.length() - 1);
			}
		} else if (key == -5 || key == -6 || key == -21 || key == 10) {
			this.send = true;
			this.closing = true;
		} else if (key == -7 || key == -22 || key == 27) {
			this.closing = true;
		} else if (key >= 32) {
			this.text.append((char) key);
		}
	}

	public final void update() {
		++this.blink;
		MainCanvas.clearKeyPresses();
		if (this.closing) {
			this.closing = false;
			active = false;
			if (this.send) {
				this.send = false;
				this.listener.onChatEntered(this.text.toString());
			}
		}
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0xffffff);
		g.fillRect(2, this.boxY, MainCanvas.screenWidth - 4, this.boxHeight);
		g.setColor(0);
		g.drawRect(2, this.boxY, MainCanvas.screenWidth - 4, this.boxHeight);
		String shown = this.text.toString();
		// Long text keeps its end in view.
		while (shown.length() > 0 && MainCanvas.fontSmall.getWidth(shown) > MainCanvas.screenWidth - 16) {
			shown = shown.substring(1);
		}
		MainCanvas.fontSmall.drawString(g, shown, 6, this.boxY + 4, 0);
		if (this.blink / 5 % 2 == 0) {
			g.fillRect(7 + MainCanvas.fontSmall.getWidth(shown), this.boxY + 3, 1, this.boxHeight - 6);
		}
		g.setColor(0);
		g.fillRect(0, this.boxY + this.boxHeight + 1, MainCanvas.screenWidth, MainCanvas.screenHeight - this.boxY - this.boxHeight - 1);
		MainCanvas.layout.drawPlayerSlots(g, okLabel, null, cancelLabel);
	}
}
