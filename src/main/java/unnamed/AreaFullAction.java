package unnamed;

/**
 * The button of the "พื้นที่เต็ม" message.
 */
final class AreaFullAction implements Action {
    AreaFullAction(TownScreen dialog) {
    }

    /**
     * Does nothing when run. The screen argument is not stored.
     */
    public final void run() {
    }
}
