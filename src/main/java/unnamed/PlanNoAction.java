package unnamed;

import main.MainCanvas;

/**
 * The no button of a plan's question: the offered item is refused.
 */
final class PlanNoAction implements Action {
	PlanNoAction(TownScreen screen, Plan plan) {
	}

	public final void run() {
		MainCanvas.closeDialog();
		ServerSender.getInstance().sendPlanAnswer(false);
	}
}
