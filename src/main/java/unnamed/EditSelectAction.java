package unnamed;

/** Selects the item under the cursor (move, rotate or sell). */
final class EditSelectAction implements Action {
	private AvatarMapScene scene;

	EditSelectAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		this.scene.showItemMenu();
	}
}
