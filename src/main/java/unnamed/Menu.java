package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * MainCanvas's message dialog: a question with one button, or with a list of options that the
 * up and down keys or a tap pick from; the button (ChoiceAction) then runs the picked option. While
 * waiting it shows the spinner and no button.
 */
public final class Menu extends Dialog {
	public static TileSheet spinner;
	private Vector options;
	private int selected;
	private int optionsY;
	private int frame;

	static {
		ResourceLoader.open("/effect.av");
		spinner = TileSheet.load("loading", 16, 16);
		ResourceLoader.close();
	}

	public Menu() {
		super(null, -1, null, null, false);
	}

	public final void setContent(String question, MenuItem button, Vector options) {
		this.leftItem = button;
		this.options = options;
		this.selected = 0;
		this.waiting = false;
		// a single button can also be taken with the right soft key
		this.rightItem = options == null ? button : null;
		if (options != null) {
			this.leftItem = new MenuItem("เลือก", button.action);
		}
		this.setText(question);
	}

	public final void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public final void layout() {
		super.layout();
		int rowHeight = MainCanvas.fontTiny.getHeight() + 4;
		if (this.options != null) {
			this.height += this.options.size() * rowHeight;
		}
		if (this.waiting) {
			this.height += 20;
		}
		this.y = (MainCanvas.screenHeight - this.height) / 2;
		this.optionsY = this.y + 10 + this.lines.size() * MainCanvas.fontTiny.getHeight() + 4;
	}

	/** Closes the dialog, then runs the picked option. */
	public final void runSelected() {
		MainCanvas.closeDialog();
		if (this.options != null && this.selected < this.options.size()) {
			choose((MenuItem) this.options.elementAt(this.selected));
		}
	}

	public final void update() {
		if (this.waiting) {
			return;
		}
		if (this.options != null) {
			int rowHeight = MainCanvas.fontTiny.getHeight() + 4;
			if (MainCanvas.consumeKeyPress(2)) {
				this.selected = (this.selected + this.options.size() - 1) % this.options.size();
			} else if (MainCanvas.consumeKeyPress(8)) {
				this.selected = (this.selected + 1) % this.options.size();
			} else if (MainCanvas.pointerReleased && MainCanvas.isPointerInRect(this.x, this.optionsY, this.width, this.options.size() * rowHeight - 1)) {
				this.selected = (MainCanvas.pointerY - this.optionsY) / rowHeight;
				MainCanvas.pointerReleased = false;
				choose(this.leftItem);
				return;
			}
		}
		super.update();
	}

	public final void paint(Graphics g) {
		this.layout();
		super.paint(g);
		if (this.options != null) {
			int rowHeight = MainCanvas.fontTiny.getHeight() + 4;
			for (int i = 0; i < this.options.size(); ++i) {
				int rowY = this.optionsY + i * rowHeight;
				if (i == this.selected) {
					ScrollListPanel.fillColorRect(this.x + 10, rowY, this.width - 20, rowHeight, ScrollListPanel.palette[4], g);
				}
				g.setColor(0);
				MainCanvas.fontTiny.drawString(g, ((MenuItem) this.options.elementAt(i)).label, MainCanvas.centerX, rowY + 2, 2);
			}
		}
		if (this.waiting) {
			spinner.drawFrame(this.frame++ % 8, MainCanvas.centerX, this.y + this.height - 14, 0, 3, g);
		}
	}
}
