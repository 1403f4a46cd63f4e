package unnamed;

/**
 * Accepts a home invitation: the invited player goes to the inviting player's home.
 */
final class AcceptHomeInviteAction implements Action {
	private final TownScreen owner;
	private final int playerId;

	AcceptHomeInviteAction(TownScreen owner, int playerId) {
		this.owner = owner;
		this.playerId = playerId;
	}

	public final void run() {
		this.owner.handleInvite((byte) 1, this.playerId);
	}
}
