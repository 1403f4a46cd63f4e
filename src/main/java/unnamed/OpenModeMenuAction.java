/*
 * Opens the player-count menu on the room held by the parent settings-menu action.
 */
package unnamed;

final class OpenModeMenuAction implements Action
{
    private GameMenuAction parent;
    
    OpenModeMenuAction(final GameMenuAction parent) {
        this.parent = parent;
    }
    
    public final void run() {
        this.parent.room.showModeMenu();
    }
}
