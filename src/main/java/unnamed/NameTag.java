package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A caption with an icon floating above a fixed map position, bobbing up and down.
 */
public final class NameTag extends MapObject {

    private String caption;
    private byte bobTick;

    public NameTag(String caption, int x, int y) {
        this.x = x;
        this.y = y;
        this.caption = caption;
        this.bobTick = 0;
    }

    public final void draw(Graphics graphics) {
        if (AvatarSettings.getInstance().slotValues[1] == 1) return; // hidden while this setting is on
        // Culled by the anchor point alone. The bottom edge gets 10 extra so tags just below the
        // screen still draw.
        if (x * Entity.unitSize < Camera.getInstance().x
                || x * Entity.unitSize > Camera.getInstance().x + MainCanvas.screenWidth
                || (y * Entity.unitSize < Camera.getInstance().y || y * Entity.unitSize > Camera.getInstance().y + MainCanvas.screenHeight + 10)) return;
        graphics.drawImage(Game.shadowImage, x * Entity.unitSize, y * Entity.unitSize, 3);
        // bobTick cycles 0..7 and is halved, so the icon and caption sink 0..3 units, then snap
        // back. It advances only when drawn.
        if (bobTick >= 8) bobTick = 0;
        
        // Float up and down
        Effects.nameIcon.drawFrame(0, x * Entity.unitSize, (y - 10 + bobTick / 2) * Entity.unitSize, 0, 33, graphics);
        MainCanvas.fontSymbol.drawString(graphics, this.caption, x * Entity.unitSize, (y - 32 + bobTick / 2) * Entity.unitSize, 2);
        bobTick++;
    }
}
