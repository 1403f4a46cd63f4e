/*
 * Action of the waitMenu command; choosing it does nothing.
 */
package unnamed;

final class WaitAction implements Action
{
    WaitAction(final RoomScreen roomScreen) {
    }
    
    public final void run() {
    }
}
