package unnamed;

/** Floor and wallpaper: the grid of tile types. */
final class FloorWallpaperAction implements Action {
	private AvatarMapScene scene;

	FloorWallpaperAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		// The tile types are asked from the server once; setTileDefs then opens the grid.
		if (AvatarMapScene.getTileTypes(this.scene) == null) {
			this.scene.requestTileData();
		} else {
			AvatarMapScene.openTileItems(this.scene);
		}
	}
}
