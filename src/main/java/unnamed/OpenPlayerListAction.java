/*
 * Opens the list of other seated players, each with a kick action.
 */
package unnamed;

final class OpenPlayerListAction implements Action
{
    private RoomScreen room;
    
    OpenPlayerListAction(final RoomScreen room) {
        this.room = room;
    }
    
    public final void run() {
        this.room.showPlayerList();
    }
}
