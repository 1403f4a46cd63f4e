/*
 * Saves 100 percent volume, which sets player level 10, then runs the wrapped play action.
 */
package unnamed;

final class VolumeFullAction implements Action {
    
    private final Action next;
    
    VolumeFullAction(final SoundPlayer soundPlayer, final Action next) {
        this.next = next;
    }
    
    public final void run() {
        AvatarSettings.getInstance().saveSettings(100);
        this.next.run();
    }
    
}
