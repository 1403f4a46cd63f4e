/*
 * Saves 20 percent volume, which sets player level 2, then runs the wrapped play action.
 */
package unnamed;

final class VolumeLowAction implements Action {

    private final Action next;
    
    VolumeLowAction(final SoundPlayer soundPlayer, final Action next) {
        this.next = next;
    }
    
    public final void run() {
        AvatarSettings.getInstance().saveSettings(20);
        this.next.run();
    }
    
}
