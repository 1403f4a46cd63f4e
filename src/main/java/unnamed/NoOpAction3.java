package unnamed;

/**
 * Callback for the wait entry; pressing it does nothing.
 */
final class NoOpAction3 implements Action
{
    NoOpAction3(final RoomScreen roomScreen) {
    }
    
    public final void run() {
    }
}
