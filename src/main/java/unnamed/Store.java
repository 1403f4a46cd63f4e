package unnamed;

/**
 * The store scene MainCanvas lays out again when the screen changes size while it is shown.
 * Nothing in the game opens it, so it holds nothing to place.
 */
public final class Store extends Scene {
	private static Store instance;

	public static Store getInstance() {
		return instance == null ? (instance = new Store()) : instance;
	}

	public final void layout() {
	}
}
