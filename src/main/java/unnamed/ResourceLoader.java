package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads a resource pack: an int count, then per image its name (UTF), an int length and the PNG
 * bytes. Packs sit under TextTables.resourceDirs, the hd folder at Scale.factor 2 and up. Images
 * are taken between open and close.
 */
public final class ResourceLoader {

	// the pack each thread has open (the network thread loads too): thread -> name -> PNG bytes
	private static Hashtable opened = new Hashtable();

	public static void open(String path) {
		Hashtable entries = new Hashtable();
		opened.put(Thread.currentThread(), entries);
		try {
			DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(TextTables.resourceDirs[Scale.factor > 1 ? 1 : 0] + path));
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				entries.put(name, data);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a name the open pack does not hold.
	 */
	public static Image loadImage(String name) {
		byte[] data = (byte[]) ((Hashtable) opened.get(Thread.currentThread())).get(name);
		if (data == null) {
			return null;
		}
		return MathUtil.createImage(data);
	}

	public static void close() {
		opened.remove(Thread.currentThread());
	}
}
