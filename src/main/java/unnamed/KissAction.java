package unnamed;

/**
 * The "จูบ" entry of the invite menu.
 */
final class KissAction implements Action {
	KissAction(TownScreen screen) {
	}

	public final void run() {
		TownScreen.checkBattleStart();
	}
}
