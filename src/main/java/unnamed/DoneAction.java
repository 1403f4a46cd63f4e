package unnamed;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Ends floor and wallpaper editing: the tiles go to the server, which answers with onSaveResult
 * (0 asks whether to pay for the changed tiles).
 */
final class DoneAction implements Action {
	private AvatarMapScene scene;

	DoneAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		MainCanvas.closeMenu();
		AvatarMapScene.setMode(this.scene, -1);
		AvatarMapScene.setSelectedIndex(this.scene, -1);
		AvatarMapScene.setOriginalX(this.scene, -1);
		AvatarMapScene.setOriginalY(this.scene, -1);
		AvatarMapScene.resetScene(this.scene);
		MainCanvas.showConnectError();
		ActionSender.getInstance().sendBatch(Game.tiles, GameMidlet.player.homeType);
	}
}
