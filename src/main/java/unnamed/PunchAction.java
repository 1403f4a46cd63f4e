package unnamed;

/**
 * The "ชกต่อย" entry of the invite menu.
 */
final class PunchAction implements Action {
	PunchAction(TownScreen screen) {
	}

	public final void run() {
		TownScreen.startAttack();
	}
}
