package unnamed;

/**
 * The "คุยส่วนตัว" entry of the invite menu: the private chat with the selected player.
 */
final class PrivateChatAction implements Action {
	private TownScreen screen;

	PrivateChatAction(TownScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.openPrivateChat();
	}
}
