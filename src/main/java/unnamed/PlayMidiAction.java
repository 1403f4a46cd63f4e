/*
 * Plays the clip cached under the id's decimal string, or asks GameNetwork for it when none is
 * cached. Either way state becomes 1, so later requests play without the menu.
 */
package unnamed;

final class PlayMidiAction implements Action {
    
    private final byte id;
    private SoundPlayer owner = null;
    
    PlayMidiAction(final SoundPlayer owner, final byte id) {
        this.owner = owner;
        this.id = id;
    }
    
    public final void run() {
        final int index;
        if ((index = SoundPlayer.instance.indexOfName(new StringBuffer().append(this.id).toString())) == -1) {
            GameNetwork.getInstance().requestSound(this.id);
        }
        else {
            final byte[] array = (byte[])SoundPlayer.getDataList(this.owner).elementAt(index);
            SoundPlayer.instance.playBytes(array);
        }
        this.owner.state = 1;
    }
    
}
