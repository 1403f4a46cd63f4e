package unnamed;

/**
 * An entry of the emotion menu; emotions[index] is the emotion id.
 */
final class EmotionAction implements Action {
	private int index;
	private byte[] emotions;

	EmotionAction(TownScreen screen, int index, byte[] emotions) {
		this.index = index;
		this.emotions = emotions;
	}

	public final void run() {
		TownScreen.setEmotion(this.emotions[this.index]);
	}
}
