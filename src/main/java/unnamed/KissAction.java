package unnamed;

/**
 * The "จูบ" entry of the invite menu.
 */
final class KissAction implements Action {
    private TownScreen owner;

    KissAction(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        TownScreen.sendKiss();
    }
}
