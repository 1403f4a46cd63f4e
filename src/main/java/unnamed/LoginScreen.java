package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The first scene: name and password, and in register mode the password again (confirmField).
 * Up and down move between the fields, the centre key logs in or registers, the left soft key
 * opens the menu (log in or register, switch mode, server picker), the right soft key quits.
 * CardTableRenderer places the dialog (layoutDialog) and draws the fields.
 */
public final class LoginScreen extends Scene {
	public static LoginScreen instance;
	public EditableField usernameField = new EditableField("", 16);
	public EditableField passwordField = new EditableField("", 16);
	public EditableField confirmField = new EditableField("", 16);
	public boolean registering;
	public int x;
	public int y;
	public int width;
	public int height;
	public int contentX;
	public int contentWidth;
	public int iconX;
	public int iconY;

	public static LoginScreen getInstance() {
		return instance == null ? (instance = new LoginScreen()) : instance;
	}

	private LoginScreen() {
		this.leftCommand = new MenuItem("ตัวเลือก", new LoginAction(6));
		this.centerCommand = new MenuItem("ตกลง", new LoginAction(0));
		this.rightCommand = new MenuItem("ปิด", new LoginAction(3));
		EditableField.focus = this.usernameField;
		this.layout();
	}

	public final void layout() {
		this.contentWidth = MainCanvas.screenWidth / 2;
		MainCanvas.layout.layoutDialog(this);
	}

	public final void setRegistering(boolean registering) {
		this.registering = registering;
		this.confirmField.setText("");
		if (!registering && EditableField.focus == this.confirmField) {
			EditableField.focus = this.passwordField;
		}
	}

	private EditableField[] fields() {
		return this.registering ? new EditableField[] {this.usernameField, this.passwordField, this.confirmField}
			: new EditableField[] {this.usernameField, this.passwordField};
	}

	/**
	 * An empty field or a second password that differs is refused here; otherwise the request
	 * goes to the server (connecting first) and the wait dialog stays until it answers.
	 */
	public final void confirm() {
		if (this.usernameField.text.trim().length() == 0) {
			MainCanvas.showInfoDialog(TextTables.passwordErrors[0] + "กรอกชื่อ");
		} else if (this.passwordField.text.length() == 0) {
			MainCanvas.showInfoDialog(TextTables.passwordErrors[1]);
		} else if (this.registering && !this.confirmField.text.equals(this.passwordField.text)) {
			MainCanvas.showInfoDialog(TextTables.passwordErrors[2]);
		} else {
			MainCanvas.showConnectError();
			if (Network.getInstance().isConnected()) {
				GameNetwork.getInstance().startSession();
			} else {
				MainCanvas.connectServer();
			}
		}
	}

	public final void update() {
		EditableField[] fields = this.fields();
		int index = 0;
		while (index < fields.length && fields[index] != EditableField.focus) {
			++index;
		}
		if (MainCanvas.consumeKeyPress(2)) {
			EditableField.focus = fields[(index + fields.length - 1) % fields.length];
		} else if (MainCanvas.consumeKeyPress(8)) {
			EditableField.focus = fields[(index + 1) % fields.length];
		} else if (MainCanvas.consumeKeyPress(4)) {
			EditableField.focus.moveCursor(-1);
		} else if (MainCanvas.consumeKeyPress(6)) {
			EditableField.focus.moveCursor(1);
		}
		if (MainCanvas.pointerReleased) {
			for (int i = 0; i < fields.length; ++i) {
				if (fields[i].touched()) {
					// a tap on the field already focused opens the phone's text editor
					if (fields[i] == EditableField.focus) {
						fields[i].openTextBox(fields[i] != this.usernameField);
					}
					EditableField.focus = fields[i];
				}
			}
		}
		for (int i = 0; i < fields.length; ++i) {
			fields[i].update();
		}
		super.update();
	}

	public final void keyPressed(int key) {
		if (EditableField.focus != null) {
			EditableField.focus.keyPressed(key);
		}
		super.keyPressed(key);
	}

	/** The left soft key's menu: log in or register, the other mode, the server picker. */
	public final void showMenu() {
		Vector items = new Vector();
		items.addElement(new MenuItem(this.registering ? TextTables.registerLabels[0] : TextTables.loginLabels[0], new LoginAction(0)));
		items.addElement(new MenuItem(this.registering ? TextTables.loginLabels[1] : TextTables.registerLabels[1], new LoginAction(1)));
		items.addElement(new MenuItem(TextTables.optionLabels[3][2], new LoginAction(2)));
		MainCanvas.overlay.showMenu(items, 0);
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(ScrollListPanel.palette[1]);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		MainCanvas.layout.drawPanelFrame(g, this.x, this.y, this.width, this.height, ScrollListPanel.palette[0], ScrollListPanel.palette[2], 0);
		MainCanvas.fontSmall.drawString(g, this.registering ? TextTables.registerLabels[0] : TextTables.loginLabels[0], MainCanvas.centerX, this.y + 4, 2);
		g.setColor(0);
		MainCanvas.fontTiny.drawString(g, TextTables.optionLabels[0][2], this.x + 10, this.usernameField.y + 4, 0);
		MainCanvas.fontTiny.drawString(g, "รหัสผ่าน", this.x + 10, this.passwordField.y + 4, 0);
		if (this.registering) {
			MainCanvas.fontTiny.drawString(g, "รหัสผ่าน", this.x + 10, this.confirmField.y + 4, 0);
		}
		EditableField[] fields = this.fields();
		for (int i = 0; i < fields.length; ++i) {
			fields[i].paint(g);
			MainCanvas.resetClip(g);
		}
		super.paint(g);
	}
}
