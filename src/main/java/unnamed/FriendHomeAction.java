package unnamed;

import main.MainCanvas;

/** Lists the friends whose home is in this area. */
final class FriendHomeAction implements Action {
	private AvatarMapScene scene;

	FriendHomeAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		MainCanvas.closeMenu();
		// The friends' home types are asked again each time (sendIndex 1 in showChatTargets).
		Chat.needsReload = true;
		this.scene.showChatTargets();
	}
}
