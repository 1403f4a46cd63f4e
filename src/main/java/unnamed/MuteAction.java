/*
 * Menu action that sets state 0, so every later requestPlay() returns at once.
 */
package unnamed;

final class MuteAction implements Action {
    
    private SoundPlayer owner = null;
    
    MuteAction(final SoundPlayer owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.state = 0;
    }
    
}
