package unnamed;

import main.MainCanvas;

/**
 * Buys the furniture for the cursor tile with coin (mode 0); the server's answer adds it. The
 * category's list opens again for the next purchase.
 */
final class BuyWithPriceAction implements Action {
	private AvatarMapScene scene;
	private FurnitureDef def;
	private String category;

	BuyWithPriceAction(AvatarMapScene scene, FurnitureDef def, String category) {
		this.scene = scene;
		this.def = def;
		this.category = category;
	}

	public final void run() {
		if (!MainCanvas.hasEnoughItems(0, this.def.coinPrice)) {
			return;
		}
		Position p = new Position(this.def.id, AvatarMapScene.getTileX(this.scene) * 24, AvatarMapScene.getTileY(this.scene) * 24, 0);
		p.mode = 0;
		AvatarMapScene.showCategoryItems(this.scene, this.category);
		ActionSender.getInstance().sendPosition(p);
		MainCanvas.showConnectError();
	}
}
