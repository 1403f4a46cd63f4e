package unnamed;

/**
 * Enters the scene an item leads to (the lucky draw's game, scene ids as GameNetwork.setScene
 * takes them).
 */
public final class SceneManager {
	private static SceneManager instance;

	public static SceneManager getInstance() {
		return instance == null ? (instance = new SceneManager()) : instance;
	}

	public final void enter(Scene from, int sceneId) {
		GameNetwork.getInstance().setScene(sceneId);
	}
}
