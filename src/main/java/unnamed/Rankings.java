package unnamed;

/**
 * The rankings scene MainCanvas lays out again when the screen changes size once it exists.
 * Nothing in the game opens it, so it holds nothing to place.
 */
public final class Rankings extends Scene {
	public static Rankings instance;

	public static Rankings getInstance() {
		return instance == null ? (instance = new Rankings()) : instance;
	}

	public final void layout() {
	}
}
