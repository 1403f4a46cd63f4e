package unnamed;

final class SettingsAction implements Action {
    private TownScreen owner;

    SettingsAction(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        // Opens the game settings over the town.
        this.owner.openSettings();
    }
}
