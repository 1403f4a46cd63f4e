/*
 * Returns the room to its lobby view: re-lays out players and popup, then shows the room list. It
 * also clears the match flag, the timed player and the counter.
 */
package unnamed;

final class LeaveRoomAction implements Action
{
    private RoomScreen room;
    
    LeaveRoomAction(final RoomScreen room) {
        this.room = room;
    }
    
    public final void run() {
        this.room.refreshView();
        this.room.showRoomList();
        RoomScreen.matchOver = false;
        this.room.timedPlayerId = -1;
        RoomScreen.counter = 0;
    }
}
