package unnamed;

/**
 * An entry of the emotion menu, shown as the emotion's icon (levels[index]).
 */
final class LevelButton extends MenuItem {
	LevelButton(TownScreen screen, String label, Action action, byte[] levels, int index) {
		super(label, action);
		this.icon = levels[index];
	}
}
