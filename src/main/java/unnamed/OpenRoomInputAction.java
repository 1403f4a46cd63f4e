/*
 * Opens the bet input dialog on the room held by the parent settings-menu action.
 */
package unnamed;

final class OpenRoomInputAction implements Action
{
    private GameMenuAction parent;
    
    OpenRoomInputAction(final GameMenuAction parent) {
        this.parent = parent;
    }
    
    public final void run() {
        this.parent.room.showRoomNumberInput();
    }
}
