package unnamed;

/**
 * ยิง: the player whose turn it is shoots. The entry is shared by every room kind, so it acts on
 * the room entered last, which shows it only in the shooting room.
 */
final class ShootAction implements Action {
	ShootAction(RoomScreen room) {
	}

	public final void run() {
		((MatchScreen) RoomScreen.instance).shoot();
	}
}
