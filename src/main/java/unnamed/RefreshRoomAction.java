/*
 * Shows the room list on whichever screen was entered last; the constructor argument is ignored.
 */
package unnamed;

final class RefreshRoomAction implements Action
{
    RefreshRoomAction(final RoomScreen roomScreen) {
    }
    
    public final void run() {
        RoomScreen.instance.showRoomList();
    }
}
