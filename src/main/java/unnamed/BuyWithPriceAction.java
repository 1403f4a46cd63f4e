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
		buy(this.scene, this.def, this.category, 0, this.def.coinPrice, 0);
	}

	/** Pays price in the given currency (MainCanvas.hasEnoughItems) and sends the purchase in mode. */
	static void buy(AvatarMapScene scene, FurnitureDef def, String category, int currency, int price, int mode) {
		if (!MainCanvas.hasEnoughItems(currency, price)) {
			return;
		}
		Position p = new Position(def.id, AvatarMapScene.getTileX(scene) * 24, AvatarMapScene.getTileY(scene) * 24, 0);
		p.mode = mode;
		AvatarMapScene.showCategoryItems(scene, category);
		ActionSender.getInstance().sendPosition(p);
		MainCanvas.showConnectError();
	}
}
