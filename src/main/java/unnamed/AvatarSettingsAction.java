/*
 * Runs the settings screen's onExit(), which saves the record and reopens the parent scene.
 */
package unnamed;

final class AvatarSettingsAction implements Action {
    
    private AvatarSettings owner = null;
    
    AvatarSettingsAction(final AvatarSettings owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.onExit();
    }
    
}
