package unnamed;

import main.MainCanvas;

/**
 * "Cancel": gives up waiting and closes the dialog.
 */
public final class CancelAction implements Action {
	public final void run() {
		MainCanvas.closeDialog();
	}
}
