package unnamed;

/** Closing a category's furniture list goes back to the categories. */
final class FurnitureListCloseAction implements Action {
	private AvatarMapScene scene;

	FurnitureListCloseAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		AvatarMapScene.showCategoryMenu(this.scene);
	}
}
