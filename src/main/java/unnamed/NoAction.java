package unnamed;

import main.MainCanvas;

/**
 * "No": declines and closes the dialog.
 */
public final class NoAction implements Action {
	public final void run() {
		MainCanvas.closeDialog();
	}
}
