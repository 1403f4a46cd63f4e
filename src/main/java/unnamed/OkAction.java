package unnamed;

import main.MainCanvas;

/**
 * "OK": closes the dialog; in the home editor it places the chosen tile at the cursor.
 */
public final class OkAction implements Action {
	private AvatarMapScene scene;

	public OkAction() {
	}

	public OkAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		if (this.scene != null) {
			this.scene.placeTile();
			return;
		}
		MainCanvas.closeDialog();
	}
}
