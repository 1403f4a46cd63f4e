package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainCanvas;

/**
 * Base of every scene. MainCanvas calls tick every frame, update while no dialog or menu is open,
 * keyPressed with each key, and paint. The three soft-key commands are drawn by the layout and run
 * from update by the soft keys, the centre key, or a tap on their slot.
 */
public abstract class Scene {
	public static int lineHeight;
	public static Image touchImage;
	public static Image chatIcon;
	// dialogs queued on the Hud while it is off screen
	public static int sceneCount;
	public static int bottomBarHeight;
	// the soft-key command under the pointer while it is held
	public static MenuItem focused;
	// the menu shown over the scene, laid out again when the screen changes size
	public static PopupMenu popup;

	public MenuItem leftCommand;
	public MenuItem centerCommand;
	public MenuItem rightCommand;
	public int cursorIndex;
	public boolean cursorHidden;

	public static void layoutPopup() {
		if (popup != null) {
			popup.layout();
		}
	}

	/**
	 * Makes this the current scene; the one it replaces gets onClose.
	 */
	public void open() {
		Scene previous = MainCanvas.currentScene;
		MainCanvas.currentScene = this;
		MainCanvas.scroller.enabled = false;
		focused = null;
		bottomBarHeight = Hud.softKeyBarHeight;
		MainCanvas.clearKeyPresses();
		if (previous != null && previous != this) {
			previous.onClose();
		}
	}

	protected void onClose() {
	}

	protected void onExit() {
	}

	/** The right soft key with no right command. */
	protected void onBackPressed() {
	}

	public void tick() {
	}

	public void update() {
		if (MainCanvas.consumeKeyPress(12)) {
			run(this.leftCommand);
		} else if (MainCanvas.consumeKeyPress(13)) {
			if (this.rightCommand != null) {
				run(this.rightCommand);
			} else {
				this.onBackPressed();
			}
		} else if (MainCanvas.consumeKeyPress(5)) {
			run(this.centerCommand != null ? this.centerCommand : this.leftCommand);
		}
		int slot = MainCanvas.layout.findTouchedSlot();
		MenuItem touched = slot == 0 ? this.leftCommand : slot == 1 ? this.centerCommand : slot == 2 ? this.rightCommand : null;
		if (MainCanvas.pointerPressed) {
			focused = touched;
		} else if (MainCanvas.pointerReleased) {
			if (touched != null && touched == focused) {
				focused = null;
				run(touched);
			}
			focused = null;
		}
	}

	private static void run(MenuItem item) {
		if (item != null && item.action != null) {
			item.action.run();
		}
	}

	public void keyPressed(int key) {
		this.onKeyPress(key, true);
	}

	public void onKeyPress(int key, boolean pressed) {
	}

	/**
	 * Puts the cursor on a cell; tapping the cell already under it runs the left command.
	 */
	public void setCursor(int index, boolean activate) {
		if (this.cursorIndex == index && activate && this.leftCommand != null) {
			this.leftCommand.action.run();
		}
		this.cursorIndex = index;
	}

	public void paint(Graphics g) {
		bottomBarHeight = Hud.softKeyBarHeight;
		MainCanvas.resetClip(g);
		MainCanvas.layout.drawPlayerSlots(g, this.leftCommand, this.centerCommand, this.rightCommand);
	}
}
