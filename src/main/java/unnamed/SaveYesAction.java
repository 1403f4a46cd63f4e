package unnamed;

import main.MainCanvas;

/** Accepts the price of the changed tiles; the server answers with onSaveResult 1 or 2. */
final class SaveYesAction implements Action {
	SaveYesAction(AvatarMapScene scene) {
	}

	public final void run() {
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendCode(1);
	}
}
