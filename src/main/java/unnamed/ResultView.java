package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The match result shown when the players go back to the room: two lines per player (packet
 * 37). ตกลง closes it; the lines are shown once.
 */
public final class ResultView extends Dialog {
	private static ResultView instance;

	public static ResultView getInstance() {
		return instance == null ? (instance = new ResultView()) : instance;
	}

	private ResultView() {
		super(null, -1, new MenuItem("ตกลง", new OkAction()), null, false);
	}

	public final void update() {
		// Without a result there is nothing to show, so the dialog closes at once.
		if (this.lines.size() == 0) {
			MainCanvas.closeDialog();
			return;
		}
		super.update();
		if (MainCanvas.activeDialog != this) {
			this.lines = new Vector();
		}
	}

	public final void paint(Graphics g) {
		layout();
		super.paint(g);
	}
}
