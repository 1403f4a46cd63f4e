package unnamed;

import main.MainCanvas;

/**
 * "Yes" to a plan: the plan's item goes to the selected player as a gift, paid with its price.
 */
final class PlanYesAction implements Action {
	private Plan plan;

	PlanYesAction(TownScreen screen, Plan plan) {
		this.plan = plan;
	}

	public final void run() {
		MainCanvas.closeDialog();
		ItemDef def = DataTable.getItem((short) this.plan.id);
		ServerSender.getInstance().sendGift(TownScreen.selectedPlayer.id, def.id, def.prices[0], def.prices[1]);
	}
}
