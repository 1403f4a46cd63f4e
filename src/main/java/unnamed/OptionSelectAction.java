/*
 * Starts picking an option: it shows a choice dialog titled with names[index], whose ApplyAction
 * carries the same group, option and index to send the choice and close the dialog.
 */
package unnamed;

import main.MainCanvas;

final class OptionSelectAction implements Action {
    private final String[] names;
    private final int index;
    private final int groupId;
    private final int optionId;

    OptionSelectAction(TownScreen dialog, String[] names, int index, int groupId, int optionId) {
        this.names = names;
        this.index = index;
        this.groupId = groupId;
        this.optionId = optionId;
    }

    public final void run() {
        MainCanvas.showChoiceDialog(this.names[this.index], new ApplyAction(this, this.groupId, this.optionId, this.index));
    }
}
