package unnamed;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Dismounts the profile owner's vehicle (request 81 with the vehicle's id).
 */
final class VehicleAction implements Action {
	private final Player owner;
	VehicleAction(TownScreen screen, Player owner) {
		this.owner = owner;
	}

	public final void run() {
		// Dismounting moves the vehicle back into the bag, as taking off a worn item does.
		if (this.owner.id != GameMidlet.player.id)
			return;
		GameClient.getInstance().takeOff(this.owner.vehicleId);
		MainCanvas.showConnectError();
	}
}
