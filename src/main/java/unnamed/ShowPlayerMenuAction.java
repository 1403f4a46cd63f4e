/*
 * Action of the options command; it opens the room's player menu.
 */
package unnamed;

final class ShowPlayerMenuAction implements Action
{
    private RoomScreen room;
    
    ShowPlayerMenuAction(final RoomScreen room) {
        this.room = room;
    }
    
    public final void run() {
        this.room.showPlayerMenu();
    }
}
