package unnamed;

/** Lists the visitors the owner may kick. */
final class KickAction implements Action {
	private AvatarMapScene scene;

	KickAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		this.scene.buildFriendMenu();
	}
}
