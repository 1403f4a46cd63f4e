/*
 * Builds a menu entry that draws the image id at textIds[index] in the middle of its cell and, on
 * a dirty panel, writes names[index] when it holds the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextMenuItem extends MenuItem {
    private final short[] textIds;
    private final int index;
    private final String[] names;

    TextMenuItem(TownScreen screen, String name, Action onSelect, short[] textIds, int index, String[] names) {
        super(name, onSelect);
        this.textIds = textIds;
        this.index = index;
        this.names = names;
    }

    /**
     * textIds and names are both read at this entry's index, so each array must be longer than
     * index.
     */
    public final void paint(Graphics gc, int x, int y) {
        Sprites.drawImage(gc, this.textIds[this.index], x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
    }

    public final void run() {
        if (ShopPanel.dirty) {
            if (this.index == ShopPanel.cursor) {
                ShopPanel.resetState();
                ShopPanel.addMessage(this.names[this.index]);
            }
        }
    }
}
