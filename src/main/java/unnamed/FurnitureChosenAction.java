package unnamed;

import main.MainCanvas;

/**
 * A furniture cell of a category list: the first run puts the furniture at the cursor and
 * becomes the left soft key; the next run buys it for the cursor tile.
 */
final class FurnitureChosenAction implements Action {
	private AvatarMapScene scene;
	private int index;
	private String category;
	private boolean placing;

	FurnitureChosenAction(AvatarMapScene scene, int index, String category) {
		this.scene = scene;
		this.index = index;
		this.category = category;
	}

	public final void run() {
		if (this.placing) {
			AvatarMapScene.buyItem(this.scene, this.index, this.category);
			return;
		}
		this.placing = true;
		MainCanvas.closeMenu();
		AvatarMapScene.setSelectedIndex(this.scene, this.index);
		AvatarMapScene.startEditing(this.scene);
		AvatarMapScene.setPaused(this.scene, true);
		this.scene.leftCommand = new MenuItem("เลือก", this);
	}
}
