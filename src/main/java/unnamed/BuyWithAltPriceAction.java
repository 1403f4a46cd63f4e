package unnamed;

import main.MainCanvas;

/**
 * Buys the furniture for the cursor tile with gold (mode 1); the server's answer adds it. The
 * category's list opens again for the next purchase.
 */
final class BuyWithAltPriceAction implements Action {
	private AvatarMapScene scene;
	private FurnitureDef def;
	private String category;

	BuyWithAltPriceAction(AvatarMapScene scene, FurnitureDef def, String category) {
		this.scene = scene;
		this.def = def;
		this.category = category;
	}

	public final void run() {
		if (!MainCanvas.hasEnoughItems(2, this.def.goldPrice)) {
			return;
		}
		Position p = new Position(this.def.id, AvatarMapScene.getTileX(this.scene) * 24, AvatarMapScene.getTileY(this.scene) * 24, 0);
		p.mode = 1;
		AvatarMapScene.showCategoryItems(this.scene, this.category);
		ActionSender.getInstance().sendPosition(p);
		MainCanvas.showConnectError();
	}
}
