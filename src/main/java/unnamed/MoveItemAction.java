package unnamed;

import main.MainCanvas;

/**
 * Moves an item: the first run lifts it (its footprint is freed and it follows the cursor) and
 * becomes the left soft key; the second run asks the server to put it on the cursor tile, where
 * canMoveTo allows. The item waits on its old tile until the server's answer moves it.
 */
final class MoveItemAction implements Action {
	private AvatarMapScene scene;
	private int index;
	private Position item;

	MoveItemAction(AvatarMapScene scene, int index, Position item) {
		this.scene = scene;
		this.index = index;
		this.item = item;
	}

	public final void run() {
		FurnitureDef def = DataTable.getFurniture((int) this.item.itemId);
		Point from = AvatarMapScene.getMovedFrom(this.scene);
		if (from == null) {
			MainCanvas.closeMenu();
			AvatarMapScene.setMovedFrom(this.scene, new Point(this.item.x / 24, this.item.y / 24));
			AvatarMapScene.releaseFootprint(this.scene, this.item);
			AvatarMapScene.setMoveIndex(this.scene, this.index);
			AvatarMapScene.setSelectedIndex(this.scene, DataTable.furniture.indexOf(def));
			this.scene.leftCommand = new MenuItem("ตกลง", this);
			// The item must be put down before editing can end.
			this.scene.centerCommand = null;
			return;
		}
		if (AvatarMapScene.checkBlocked(this.scene, def)) {
			return;
		}
		ActionSender.getInstance().sendRect(this.item.itemId, from.x, from.y, AvatarMapScene.getTileX(this.scene), AvatarMapScene.getTileY(this.scene), this.item.direction);
		this.item.x = from.x * 24;
		this.item.y = from.y * 24;
		AvatarMapScene.stampFootprint(this.item);
		if (AvatarMapScene.needsOffset(this.scene, this.item)) {
			this.item.y++;
		}
		AvatarMapScene.setMoveIndex(this.scene, -1);
		AvatarMapScene.setMovedFrom(this.scene, null);
		AvatarMapScene.setSelectedIndex(this.scene, -1);
		AvatarMapScene.startEditing(this.scene);
		MainCanvas.showConnectError();
	}
}
