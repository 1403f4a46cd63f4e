package unnamed;

import main.MainCanvas;

/** Starts the cursor for choosing an item to move, rotate or sell. */
final class MoveSellAction implements Action {
	private AvatarMapScene scene;

	MoveSellAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		MainCanvas.closeMenu();
		AvatarMapScene.startEditing(this.scene);
	}
}
