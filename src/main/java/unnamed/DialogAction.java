/*
 * Decides what a picked town item does, checking mode first and then currency.
 */
package unnamed;

import main.MainCanvas;

final class DialogAction implements Action {
    private final int mode;
    private final int currency;
    private final Actor item;
    private final String[] priceTexts;
    private final int priceIndex;

    DialogAction(TownScreen screen, int mode, int currency, Actor item, String[] priceTexts, int priceIndex) {
        this.mode = mode;
        this.currency = currency;
        this.item = item;
        this.priceTexts = priceTexts;
        this.priceIndex = priceIndex;
    }

    public final void run() {
        // Mode 99 wins over any currency: it asks a choice dialog with a ResultAction that enters
        // the item's scene.
        if (this.mode == 99) {
            MainCanvas.showChoiceDialog("คุณต้องการเล่นใช่หรือไม่?", new ResultAction(this, this.item));
        } else if (this.currency == -1) {
            Inventory.open(this.item);
        } else {
            // Otherwise priceTexts[priceIndex] becomes the question and PurchaseAction carries the
            // currency, mode and index; priceIndex must be inside priceTexts.
            MainCanvas.showChoiceDialog(this.priceTexts[this.priceIndex], new PurchaseAction(this, this.currency, this.mode, this.priceIndex));
        }
    }
}
