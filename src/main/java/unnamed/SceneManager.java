package unnamed;

/**
 * Enters the scene an item leads to (the lucky draw's game, scene ids as GameNetwork.setScene
 * takes them), remembering the scene it was entered from.
 */
public final class SceneManager {
	private static SceneManager instance;
	public Screen2 previous;

	public static SceneManager getInstance() {
		return instance == null ? (instance = new SceneManager()) : instance;
	}

	public final void enter(Screen2 from, int sceneId) {
		this.previous = from;
		GameNetwork.getInstance().setScene(sceneId);
	}
}
