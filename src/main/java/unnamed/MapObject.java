/*
 * Draws a fixed map object whose type selects what appears at its position. Negative types are
 * markers, flags, banners and a shadow drawn from ImageBank, type 0 is one fixed sprite, and
 * positive types draw an icon from Game.icons. Negative types are culled using half the width
 * around x, and positive types using the full width to the right of x. Marker types defer to
 * drawMarkers, which matches ImageBank points against this position and checks seat creatures for
 * overlays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

public class MapObject extends Entity {

    public int type;
    public short width;
    public MapObject() {
        kind = 1;
    }
    /**
     * Width is stored as a short and used only for camera culling in draw.
     */
    public MapObject(int type, int x, int y, int width) {
        this.kind = 1;
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = (short) width;
    }

    /**
     * Places the object at 10000, 10000 whatever arguments are given, and leaves type at 0.
     */
    public MapObject(int x, int y) {
        this.kind = 1;
        this.x = 10000;
        this.y = 10000;
    }

    public void draw(Graphics g) {
        if (type < 0 && (x * UNIT + width / 2 < Camera.getInstance().viewX || (x * UNIT - width / 2) > Camera.getInstance().viewX + MainCanvas.screenWidth)) {
            return;
        }
        int drawX = x * UNIT;
        int drawY = y * UNIT;
        switch (type) {
            case -8:
                drawMarkers(g, drawX, drawY, ImageBank.markersA);
                break;
            case -7:
                drawMarkers(g, drawX, drawY, ImageBank.markersB);
                break;
            case -6:
                ImageBank.pieceSheet.drawFrame(0, drawX, drawY, 0, 3, g);
                // The overlay frame is layered on only while Status has a selection; the banner
                // below does the same with Options.
                if (Status.selected != -1) {
                    ImageBank.pieceSheet.drawFrame(1, drawX, drawY, 0, 3, g);
                }
                break;
            case -5:
                ImageBank.bannerSheet.drawFrame(0, drawX, drawY, 0, 3, g);
                if (Options.selected != -1) {
                    ImageBank.bannerSheet.drawFrame(2, drawX, drawY, 0, 3, g);
                }
                break;
            case -3:
                // Anchored by its bottom-right corner (RIGHT|BOTTOM).
                g.drawImage(ImageBank.shadowImage, drawX, drawY, 0x08 | 0x20);
                break;
            case -2:
                if (ImageBank.flagIndex != -1) {
                    // Mirrored with transform 2 when the player faces dirCount, so the flag
                    // follows the player's facing.
                    ImageBank.flagSheet.drawFrame(ImageBank.flagFrame, drawX, drawY, (GameMidlet.player.direction == Walker.dirCount) ? 2 : 0, 3, g);
                }
                break;
            case 0:
                DataTable.drawSprite(g, 243, drawX, drawY, 0x01 | 0x20);
                break;
            default:
                // Positive types skip the early cull, so this check keeps icons whose span from x
                // to x plus width overlaps the view.
                if ((x * UNIT + width >= Camera.getInstance().viewX) && (x * UNIT <= Camera.getInstance().viewX + MainCanvas.screenWidth)) {
                    // Anchored LEFT|BOTTOM and lowered 2 pixels; type is the index into
                    // Game.icons.
                    g.drawImage(Game.icons[type], drawX, drawY + 2, 0x04 | 0x20);
                    if (type == 12) {
                        MainCanvas.fontLarge.drawString(g, (new StringBuffer(String.valueOf(TownScreen.stateSub))).toString(), drawX + 10 * UNIT, drawY - 30 * UNIT, 2);
                    } else if (Game.mode == 1 && type == 2) {
                        g.drawImage(Game.cursorImage, drawX + (11 * UNIT), drawY - (30 * UNIT), 1 | 0x02);
                    }
                }
                break;
        }
    }

    // Draws the base sprite of each marker at this position, plus its overlay while a seat of that type has a positive count.
    private static void drawMarkers(Graphics g, int drawX, int drawY, Vector points) {
        for (int i = 0; i < points.size(); ++i) {
            Point p = (Point) points.elementAt(i);
            // A marker belongs here only when its scaled coordinates exactly equal the draw
            // position.
            if (p.x * UNIT == drawX && p.y * UNIT == drawY) {
                SpriteDef def = DataTable.getDef(p.typeId);
                if (def.baseSprite != -1) {
                    DataTable.drawSprite(g, def.baseSprite, drawX, drawY, 3);
                }
                for (int j = 0; j < ImageBank.seats.size(); ++j) {
                    Creature seat = (Creature) ImageBank.seats.elementAt(j);
                    // The first seat of the marker's type with a positive count ends the whole
                    // method, so later markers at the same spot are not drawn.
                    if (seat.typeId == p.typeId && seat.count > 0) {
                        if (def.overlaySprite == -1) {
                            return;
                        }
                        DataTable.drawSprite(g, def.overlaySprite, drawX, drawY, 3);
                        return;
                    }
                }
            }
        }

    }

}
