package unnamed;

import java.util.Vector;

/**
 * The lines of one conversation in the Hud (the public chat, or a private chat with a player);
 * the oldest lines go once there are more than 30.
 */
public final class ChatLog {
	public Vector lines = new Vector();

	public final void addLine(String line) {
		this.lines.addElement(line);
		if (this.lines.size() > 30) {
			this.lines.removeElementAt(0);
		}
	}
}
