package unnamed;

import main.MainCanvas;

/**
 * Chooses a tile type from the grid: wall types mark the wall tiles (mode 0), floor types the
 * floor tiles (mode 1). The cursor goes back to the last tile placed.
 */
final class TileChosenAction implements Action {
	private AvatarMapScene scene;
	private int index;

	TileChosenAction(AvatarMapScene scene, int index) {
		this.scene = scene;
		this.index = index;
	}

	public final void run() {
		MainCanvas.closeMenu();
		AvatarMapScene.setSelectedIndex(this.scene, this.index);
		AvatarMapScene.setMode(this.scene, this.index >= AvatarMapScene.getMaxRopeTile() ? 0 : 1);
		if (AvatarMapScene.getOriginalX(this.scene) != -1) {
			AvatarMapScene.setTileX(this.scene, AvatarMapScene.getOriginalX(this.scene));
			AvatarMapScene.setTileY(this.scene, AvatarMapScene.getOriginalY(this.scene));
		}
		AvatarMapScene.setEditing(this.scene, true);
	}
}
