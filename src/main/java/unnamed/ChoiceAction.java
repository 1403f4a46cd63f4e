package unnamed;

import main.MainCanvas;

/**
 * Without a screen, the button of a menu dialog: closes it and runs the chosen option. With the
 * town, one option of the server's choice list: closes the list and keeps the choice for the town.
 */
public final class ChoiceAction implements Action {
	private TownScreen screen;
	private int index;

	public ChoiceAction() {
	}

	public ChoiceAction(TownScreen screen, int listId, int entryId, int index) {
		this.screen = screen;
		this.index = index;
	}

	public final void run() {
		if (this.screen != null) {
			MainCanvas.closeDialog();
			this.screen.selectChoice(this.index);
			return;
		}
		MainCanvas.menuDialog.runSelected();
	}
}
