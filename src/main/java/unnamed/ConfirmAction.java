/*
 * Buys the stored ShopItem by sending its id to the game client singleton, and then calls
 * MainCanvas.showConnectError.
 */
package unnamed;

import main.MainCanvas;

final class ConfirmAction implements Action {
    private final ShopItem target;

    ConfirmAction(TownScreen screen, ShopItem item) {
        this.target = item;
    }

    public final void run() {
        GameClient.getInstance().buy(this.target.id);
        MainCanvas.showConnectError();
    }
}
