package unnamed;

final class ResetAction implements Action {
    private TownScreen owner;

    ResetAction(TownScreen dialog) {
        this.owner = dialog;
    }

    /**
     * Shows the player held in the static TownScreen.selectedPlayer, not a value from this
     * instance.
     */
    public final void run() {
        TownScreen.showPlayer(TownScreen.selectedPlayer);
    }
}
