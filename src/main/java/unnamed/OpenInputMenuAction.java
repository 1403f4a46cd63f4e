/*
 * Opens the room-code input on the room held by the parent settings-menu action.
 */
package unnamed;

final class OpenInputMenuAction implements Action
{
    private GameMenuAction parent;
    
    OpenInputMenuAction(final GameMenuAction parent) {
        this.parent = parent;
    }
    
    public final void run() {
        this.parent.room.showInputMenu();
    }
}
