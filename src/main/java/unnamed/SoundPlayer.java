/*
 * Plays MIDI clips held in memory and keeps the first answer to a sound prompt. requestPlay() asks
 * once through a menu: a volume choice saves that level through AvatarSettings and then plays, and
 * the mute choice stops all later requests. Clips are cached under the decimal string of their id
 * in two parallel vectors, so an index from indexOfName() reads dataList. At most one Player is
 * held, because each playBytes() closes the previous one first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.MainCanvas;

public final class SoundPlayer {
    
    private int volume;
    private Player player;
    public static SoundPlayer instance = new SoundPlayer();
    private Vector dataList;
    private Vector nameList;
    /**
     * -1 means not yet asked, 0 means muted, and 1 means play without asking.
     */
    int state = -1;

    public final void requestPlay(final String title, final byte soundId) {
        if (this.state == 0) {
            return;
        }
        final Action playAction = new PlayMidiAction(this, soundId);
        if (this.state == 1) {
            playAction.run();
            return;
        }
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem(TextTables.volumeLevels[1], new VolumeHalfAction(this, playAction)));
        vector.addElement(new MenuItem(TextTables.volumeLevels[2], new VolumeFullAction(this, playAction)));
        vector.addElement(new MenuItem("ไม่", new MuteAction(this)));
        vector.addElement(new MenuItem(TextTables.volumeLevels[0], new VolumeLowAction(this, playAction)));
        MainCanvas.showMenuDialog(title, vector);
    }
    
    /**
     * Linear search. The list is created empty on first use, so lookups before any clip is stored
     * return -1.
     */
    public final int indexOfName(final String s) {
        if (this.nameList == null) {
            this.nameList = new Vector();
        }
        for (int i = 0; i < this.nameList.size(); ++i) {
            final String str;
            if ((str = (String) this.nameList.elementAt(i)).equals(s)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * The name and the clip are appended together so their indices stay matched, and the clip then
     * plays right away.
     */
    public final void storeData(final byte[] array, final byte id) {
        if (this.dataList == null) {
            this.dataList = new Vector();
            this.nameList = new Vector();
        }
        try {
            this.nameList.addElement(new StringBuffer().append(id).toString());
            this.dataList.addElement(array);
            SoundPlayer.instance.playBytes(array);
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    public final void stop() {
        if (this.player != null) {
            // The player is closed either way and cannot be reused.
            if (this.player.getState() == Player.STARTED) {
                try {
                    this.player.stop();
                }
                catch (MediaException error) {
                    error.printStackTrace();
                }
            }
            this.player.close();
        }
    }
    
    public final void playBytes(final byte[] array) {
        this.stop();
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
            this.player = Manager.createPlayer(byteArrayInputStream, "audio/midi");
            this.player.setLoopCount(1);
            byteArrayInputStream.close();
            // A zero volume leaves the player created but not started.
            if (this.volume <= 0) {
                return;
            }
            // The volume level is scaled by 20, so level 5 from a 50 percent setting gives 100.
            this.player.start();
            ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(this.volume * 20);
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    /**
     * level comes from AvatarSettings as percent divided by 10. A positive level restarts a live
     * player, and zero stops it.
     */
    public final void setVolume(final int level) {
        // The level is stored even without a live player, so the next clip uses it.
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            try {
                if (level > 0) {
                    this.player.start();
                    ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(level * 20);
                }
                else {
                    this.player.stop();
                }
            }
            catch (MediaException error) {
                error.printStackTrace();
            }
        }
        this.volume = level;
    }
    
    static Vector getDataList(final SoundPlayer soundPlayer) {
        return soundPlayer.dataList;
    }
    
}
