/*
 * Builds a menu entry that paints the image named by its FloatingText's imageId at x, y as given,
 * without the half-cell shift that the shop entries add.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageMenuItem extends MenuItem {
    private final FloatingText text;

    ImageMenuItem(TownScreen screen, String name, Action onSelect, FloatingText text) {
        super(name, onSelect);
        this.text = text;
    }

    public final void paint(Graphics gc, int x, int y) {
        Sprites.drawImage(gc, this.text.imageId, x, y, 3);
    }
}
