package unnamed;

/** Opens the decorating menu (furniture, floor and wallpaper, move and sell). */
final class DecorateAction implements Action {
	private AvatarMapScene scene;

	DecorateAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		this.scene.buildRoomMenu();
	}
}
