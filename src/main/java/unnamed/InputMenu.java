package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Text input: open shows the device's text box with the title; OK returns to the game and runs
 * the action, which reads textBox; Back returns without it. Mode 1 takes digits, 3 a password,
 * others any text. While the text box is up the dialog covers the scene with its title.
 */
public final class InputMenu extends Dialog implements CommandListener {
	public TextBox textBox;
	private Action action;
	private Command okCommand;
	private Command backCommand;

	public InputMenu() {
		super(null, -1, null, null, false);
		this.okCommand = new Command("ตกลง", Command.OK, 1);
		this.backCommand = new Command("ยกเลิก", Command.BACK, 1);
	}

	public final void open(String title, Action action, int mode) {
		this.title = title;
		this.action = action;
		this.setText("");
		int constraints = TextField.ANY;
		if (mode == 1) {
			constraints = TextField.NUMERIC;
		} else if (mode == 3) {
			constraints = TextField.PASSWORD;
		}
		this.textBox = new TextBox(title, "", 20, constraints);
		this.textBox.addCommand(this.okCommand);
		this.textBox.addCommand(this.backCommand);
		this.textBox.setCommandListener(this);
		Display.getDisplay(GameMidlet.instance).setCurrent(this.textBox);
	}

	public final void commandAction(Command c, Displayable d) {
		Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.instance);
		MainCanvas.closeDialog();
		if (c == this.okCommand && this.action != null) {
			this.action.run();
		}
	}
}
