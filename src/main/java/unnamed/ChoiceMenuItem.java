/*
 * Builds a shop menu entry for one ShopItem: it paints the item's icon in the middle of its cell
 * and, when it is the highlighted entry, fills the shop panel with the item's description, price
 * and the player's coins.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

final class ChoiceMenuItem extends MenuItem {
    private final ShopItem item;
    private final int index;

    ChoiceMenuItem(TownScreen screen, String name, Action onSelect, ShopItem item, int index) {
        super(name, onSelect);
        this.item = item;
        this.index = index;
    }

    public final void paint(Graphics gc, int x, int y) {
        // Adds half a cell to x and y so that the icon is drawn at the centre of the cell.
        Sprites.icons[this.item.iconIndex].draw(gc, x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
    }

    public final void run() {
        // Runs only when the panel is flagged dirty and this entry's index equals the cursor, so
        // only the highlighted entry writes its lines, after resetting the panel state.
        if (ShopPanel.dirty && this.index == ShopPanel.cursor) {
            ShopPanel.resetState();
            ShopPanel.addMessage(this.item.description);
            // The price shown is prices[0], the first of the item's prices.
            ShopPanel.addMessage("\u0e23\u0e32\u0e04\u0e32: " + MainCanvas.formatNumber(this.item.prices[0]) + "\u0e40\u0e2b\u0e23\u0e35\u0e22\u0e0d");
            ShopPanel.addMessage("\u0e21\u0e35 " + MainCanvas.formatNumber(GameMidlet.player.currencies[0]) + "\u0e40\u0e2b\u0e23\u0e35\u0e22\u0e0d");
        }
    }
}
