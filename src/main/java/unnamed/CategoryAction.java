/*
 * Pairs a scene with one category name; run passes both to AvatarMapScene.showCategoryItems
 * unchanged.
 */
package unnamed;

/** Lists the furniture of one category. */
final class CategoryAction implements Action {
	private AvatarMapScene scene;
	private String category;

	CategoryAction(AvatarMapScene scene, String category) {
		this.scene = scene;
		this.category = category;
	}

	public final void run() {
		AvatarMapScene.showCategoryItems(this.scene, this.category);
	}
}
