/*
 * Keeps its scene and, when run, passes it to AvatarMapScene.showCategoryMenu.
 */
package unnamed;

/** Lists the furniture categories. */
final class BuyFurnitureAction implements Action {
	private AvatarMapScene scene;

	BuyFurnitureAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		AvatarMapScene.showCategoryMenu(this.scene);
	}
}
