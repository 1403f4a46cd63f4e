package unnamed;

import main.MainCanvas;

/**
 * "No" to a plan: nothing is given.
 */
final class PlanNoAction implements Action {
	PlanNoAction(TownScreen screen, Plan plan) {
	}

	public final void run() {
		MainCanvas.closeDialog();
	}
}
