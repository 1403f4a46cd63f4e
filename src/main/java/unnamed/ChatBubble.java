package unnamed;

/**
 * The room's centre bubble: a SpeechBubble whose update answers true once it has run out.
 */
public final class ChatBubble extends SpeechBubble {
	public ChatBubble(int duration, String text, byte type) {
		super(duration, text, type);
	}

	public final boolean update() {
		return !super.update();
	}
}
