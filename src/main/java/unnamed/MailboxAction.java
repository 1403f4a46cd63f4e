package unnamed;

/**
 * The "กล่องจดหมาย" entry of the player menu: the Hud with its messages and requests.
 */
final class MailboxAction implements Action {
	MailboxAction(TownScreen screen) {
	}

	public final void run() {
		TownScreen.openMailbox();
	}
}
