/*
 * Confirms an option choice by sending the stored group id, option id and index to the game client
 * singleton, and then closes the dialog through MainCanvas.
 */
package unnamed;

import main.MainCanvas;

final class ApplyAction implements Action {
    private final int groupId;
    private final int optionId;
    private final int index;

    ApplyAction(OptionSelectAction parent, int groupId, int optionId, int index) {
        this.groupId = groupId;
        this.optionId = optionId;
        this.index = index;
    }

    public final void run() {
        GameClient.getInstance().selectOption(this.groupId, this.optionId, this.index);
        MainCanvas.closeDialog();
    }
}
