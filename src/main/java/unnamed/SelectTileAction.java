package unnamed;

/** Reopens the grid of tile types while editing floor and wallpaper. */
final class SelectTileAction implements Action {
	private AvatarMapScene scene;

	SelectTileAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		AvatarMapScene.openTileItems(this.scene);
	}
}
