/*
 * When run, closes the TownScreen it was built with.
 */
package unnamed;

final class CloseAction implements Action {
    private TownScreen owner;

    CloseAction(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        this.owner.close();
    }
}
