package unnamed;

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
		BuyWithPriceAction.buy(this.scene, this.def, this.category, 2, this.def.goldPrice, 1);
	}
}
