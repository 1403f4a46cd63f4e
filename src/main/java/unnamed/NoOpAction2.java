package unnamed;

final class NoOpAction2 implements Action {
    NoOpAction2(TownScreen dialog) {
    }

    /**
     * Does nothing when run. The screen argument is not stored.
     */
    public final void run() {
    }
}
