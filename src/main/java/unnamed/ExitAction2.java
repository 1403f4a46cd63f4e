package unnamed;

final class ExitAction2 implements Action {
    private TownScreen owner;

    ExitAction2(TownScreen dialog) {
        this.owner = dialog;
    }

    public final void run() {
        // Calls the static TownScreen.checkBattleStart. The stored owner is not read here.
        TownScreen.checkBattleStart();
    }
}
