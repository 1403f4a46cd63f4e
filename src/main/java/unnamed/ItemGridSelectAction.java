/*
 * Confirms the cell under the cursor. A zero entry shows an info dialog and keeps the grid open;
 * otherwise the close command runs and the cursor index is sent with TownScreen.stateKind.
 */
package unnamed;

import main.MainCanvas;

final class ItemGridSelectAction implements Action {
    
    private ItemGrid owner = null;
    
    ItemGridSelectAction(final ItemGrid owner) {
        this.owner = owner;
    }
    
    public final void run() {
        final ItemGrid owner = this.owner;
        if (owner.items[owner.cursorIndex] == 0) {
            MainCanvas.showInfoDialog("พื้นที่เต็ม");
            return;
        }
        this.owner.rightCommand.action.run();
        RequestSender.getInstance().send(TownScreen.stateKind, this.owner.cursorIndex);
    }
    
}
