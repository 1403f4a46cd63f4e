/*
 * Builds the room-settings menu from the player menu. It holds a bet entry, a player-count choice
 * added only when Game.gameId is 61, and a room-code entry. Each item's action reaches the room
 * through this object's room field.
 */
package unnamed;

import java.util.Vector;

import main.MainCanvas;

final class GameMenuAction implements Action
{
    final RoomScreen room;
    
    GameMenuAction(final RoomScreen room) {
        this.room = room;
    }
    
    public final void run() {
        final Vector vector = new Vector();
        final MenuItem menuItem = new MenuItem("กำหนดเดิมพัน", new OpenRoomInputAction(this));
        final MenuItem menuItem2 = new MenuItem("กำหนดจำนวนผู้เล่น", new OpenModeMenuAction(this));
        final MenuItem menuItem3 = new MenuItem("ใส่รหัสเข้าห้อง", new OpenInputMenuAction(this));
        vector.addElement(menuItem);
        if (Game.gameId == 61) {
            vector.addElement(menuItem2);
        }
        vector.addElement(menuItem3);
        MainCanvas.overlay.showMenu(vector, 0);
    }
}
