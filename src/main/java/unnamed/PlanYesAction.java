package unnamed;

import main.MainCanvas;

/**
 * The yes button of a plan's question: the offered item is taken.
 */
final class PlanYesAction implements Action {
	PlanYesAction(TownScreen screen, Plan plan) {
	}

	public final void run() {
		MainCanvas.closeDialog();
		ServerSender.getInstance().sendPlanAnswer(true);
	}
}
