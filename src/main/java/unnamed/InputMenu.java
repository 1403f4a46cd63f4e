package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * Text input over the scene: a title and one text field (textBox) typed on the keypad, or in the
 * device's text box after a tap on the field. OK (left soft or centre key) runs the
 * action, which reads textBox and closes it; the right soft key closes it. Mode 1 types digits, 3 a password.
 */
public final class InputMenu extends Dialog {
	public EditableField textBox;
	private Action action;
	private boolean password;

	public InputMenu() {
		super(null, -1, null, null, false);
		this.textBox = new EditableField("", 20);
		this.leftItem = new MenuItem("ตกลง", null);
		this.rightItem = new MenuItem("ยกเลิก", null);
	}

	public final void open(String title, Action action, int mode) {
		this.title = title;
		this.action = action;
		this.password = mode == 3;
		this.textBox.placeholder = title;
		this.textBox.setText("");
		EditableField.hintIndex = mode == 1 ? 2 : 0;
		EditableField.focus = this.textBox;
		this.setText("");
		MainCanvas.activeDialog = this;
	}

	public final void layout() {
		super.layout();
		this.height += this.textBox.height + 10;
		this.y = (MainCanvas.screenHeight - this.height) / 2;
		this.textBox.width = this.width - 20;
		this.textBox.x = this.x + 10;
		this.textBox.y = this.y + this.height - this.textBox.height - 10;
	}

	public final void keyPressed(int key) {
		this.textBox.keyPressed(key);
	}

	public final void update() {
		this.textBox.update();
		if (MainCanvas.consumeKeyPress(4)) {
			this.textBox.moveCursor(-1);
		} else if (MainCanvas.consumeKeyPress(6)) {
			this.textBox.moveCursor(1);
		} else if (MainCanvas.consumeKeyPress(12) || MainCanvas.consumeKeyPress(5)) {
			this.confirm();
		} else if (MainCanvas.consumeKeyPress(13)) {
			MainCanvas.closeDialog();
		} else if (MainCanvas.pointerReleased) {
			int slot = MainCanvas.layout.findTouchedSlot();
			if (slot == 0) {
				this.confirm();
			} else if (slot == 2) {
				MainCanvas.closeDialog();
			} else if (this.textBox.touched()) {
				this.textBox.openTextBox(this.password);
			}
		}
	}

	private void confirm() {
		// the action closes the input (RoomNumberAction keeps it open for a wrong number)
		MainCanvas.clearKeyPresses();
		if (this.action != null) {
			this.action.run();
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		this.textBox.paint(g);
	}
}
