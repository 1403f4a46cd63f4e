package unnamed;

/**
 * An entry of the emotion menu, shown as the emotion's icon (emotions[index]).
 */
final class EmotionButton extends MenuItem {
	EmotionButton(TownScreen screen, String label, Action action, byte[] emotions, int index) {
		super(label, action);
		this.icon = emotions[index];
	}
}
