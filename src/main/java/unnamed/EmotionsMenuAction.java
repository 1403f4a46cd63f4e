package unnamed;

/**
 * The "ความรู้สึก" entry of the player menu: the emotion menu.
 */
final class EmotionsMenuAction implements Action {
	private TownScreen screen;

	EmotionsMenuAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.buildEmotionMenu();
	}
}
