package unnamed;

import main.MainCanvas;

/** Declines the buy dialog. */
final class CancelPurchaseAction implements Action {
	CancelPurchaseAction(AvatarMapScene scene) {
	}

	public final void run() {
		// The furniture stays at the cursor, so another tile can be chosen.
		MainCanvas.closeDialog();
	}
}
