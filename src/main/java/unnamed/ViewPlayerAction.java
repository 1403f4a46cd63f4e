/*
 * Shows whichever player TownScreen.selectedPlayer holds at the moment run is called.
 */
package unnamed;

final class ViewPlayerAction implements Action {
    private TownScreen owner;

    ViewPlayerAction(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        TownScreen.showPlayer(TownScreen.selectedPlayer);
    }
}
