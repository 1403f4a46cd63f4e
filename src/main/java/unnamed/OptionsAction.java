package unnamed;

/**
 * The "ตัวเลือก" soft key: the town's player menu, or the home's menu when made by AvatarMapScene.
 */
final class OptionsAction implements Action {
	private TownScreen screen;
	private AvatarMapScene scene;

	OptionsAction(TownScreen screen) {
		this.screen = screen;
	}

	OptionsAction(AvatarMapScene scene) {
		this.scene = scene;
	}

	public final void run() {
		if (this.scene != null) {
			this.scene.buildSceneMenu();
		} else {
			this.screen.buildPlayerMenu();
		}
	}
}
