/*
 * Resets the room's static state and sends leave and buy requests for the current room. In
 * two-seat rooms it also opens the leave dialog, then recentres the camera and closes any menu.
 * onBackPressed runs it directly or after a choice dialog.
 */
package unnamed;

import main.MainCanvas;

final class StartMatchAction implements Action
{
    private RoomScreen room;
    
    StartMatchAction(final RoomScreen room) {
        this.room = room;
    }
    
    public final void run() {
        RoomScreen.resetState();
        GameNetwork.getInstance().sendLeave(RoomScreen.roomId, RoomScreen.roomSlot);
        ShopSender.getInstance().sendBuy(RoomScreen.roomId);
        if (RoomScreen.maxPlayers == 2) {
            this.room.confirmLeave("");
        }
        RoomScreen.centerCamera();
        MainCanvas.closeMenu();
    }
}
