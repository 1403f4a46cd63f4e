package unnamed;

import main.MainCanvas;

/** Ends furniture editing and gives the player back. */
final class EditDoneAction implements Action {
	private AvatarMapScene scene;

	EditDoneAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		MainCanvas.closeMenu();
		AvatarMapScene.setMovedFrom(this.scene, null);
		AvatarMapScene.resetScene(this.scene);
	}
}
