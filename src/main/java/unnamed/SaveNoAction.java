package unnamed;

import main.MainCanvas;

/** Declines the price of the changed tiles; the server answers with onSaveResult 2. */
final class SaveNoAction implements Action {
	SaveNoAction(AvatarMapScene scene) {
	}

	public final void run() {
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendCode(0);
	}
}
