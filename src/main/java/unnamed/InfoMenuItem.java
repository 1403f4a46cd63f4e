/*
 * Builds a shop entry for an Actor: it paints the actor in the middle of its cell and, when it is
 * the highlighted entry on a dirty panel, writes the title, an optional range line, an optional
 * amount line and then the coin line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

final class InfoMenuItem extends MenuItem {
    private final Actor info;
    private final int index;
    private final int mode;

    InfoMenuItem(TownScreen screen, String name, Action onSelect, Actor info, int index, int mode) {
        super(name, onSelect);
        this.info = info;
        this.index = index;
        this.mode = mode;
    }

    public final void paint(Graphics gc, int x, int y) {
        this.info.draw(gc, x + ShopPanel.cellSize / 2, y + ShopPanel.cellSize / 2, 3);
    }

    public final void run() {
        if (ShopPanel.dirty && this.index == ShopPanel.cursor) {
            ShopPanel.resetState();
            ShopPanel.addMessage(this.info.title);
            // Only mode -1 adds a range line, built from stats[0] and stats[1] with the flag set
            // to false.
            if (this.mode == -1) {
                ShopPanel.addMessage(MainCanvas.formatRangeLabel(this.info.stats[0], this.info.stats[1], false));
            }
            // Only AnimationData actors carry an amount, which is shown after the first stat
            // label.
            if (info instanceof AnimationData) {
                ShopPanel.addMessage(TextTables.statLabels[0] + ((AnimationData) this.info).amount);
            }
            // The coin line is always last and formats currencies[0] against currencies[2].
            ShopPanel.addMessage("เงิน " + MainCanvas.formatRangeLabel(GameMidlet.player.currencies[0], GameMidlet.player.currencies[2], true));
        }
    }
}
