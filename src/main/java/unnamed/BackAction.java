package unnamed;

final class BackAction implements Action {
    private TownScreen owner;

    BackAction(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        // Goes back by reopening the owning screen's settings.
        this.owner.openSettings();
    }
}
