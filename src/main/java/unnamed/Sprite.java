package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An in-map object whose update and drawing are delegated to its logic handler.
 */
public final class Sprite extends MapObject {

    public SpriteLogic logic; // does the per-frame update and drawing

    public int ticks;
    public int frame;
    public int timer;
    public int mode;
    public int flags;
    public int damage;

    public short kind;

    public Sprite() {
    }

    public Sprite(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both update and draw require logic to be set; the no-argument constructor leaves it unset.
     */
    public final void update() {
        this.logic.update();
    }

    public final void draw(Graphics graphics) {
        this.logic.paint(graphics);
    }
}
