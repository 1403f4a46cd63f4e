package unnamed;

import main.MainCanvas;

/**
 * Kicks a player: a visitor out of the owner's home (sendNumber with the visitor's id), or a
 * seated player out of the room.
 */
final class KickPlayerAction implements Action {
	private Walker visitor;
	private Player player;

	KickPlayerAction(AvatarMapScene scene, Walker visitor) {
		this.visitor = visitor;
	}

	KickPlayerAction(RoomScreen room, Player player) {
		this.player = player;
	}

	public final void run() {
		MainCanvas.closeMenu();
		if (this.visitor != null) {
			ActionSender.getInstance().sendNumber(this.visitor.id);
		} else {
			GameNetwork.getInstance().sendKick(RoomScreen.roomId, RoomScreen.roomSlot, this.player.id);
		}
	}
}
