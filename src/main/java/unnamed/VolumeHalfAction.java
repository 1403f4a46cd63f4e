/*
 * Saves 50 percent volume, which sets player level 5, then runs the wrapped play action.
 */
package unnamed;

final class VolumeHalfAction implements Action {
    
    private final Action next;
    
    VolumeHalfAction(final SoundPlayer soundPlayer, final Action next) {
        this.next = next;
    }
    
    public final void run() {
        AvatarSettings.getInstance().saveSettings(50);
        this.next.run();
    }
    
}
