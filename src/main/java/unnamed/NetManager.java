package unnamed;

/**
 * The connection under the name the room router uses for it.
 */
public final class NetManager {
	public static Network getInstance() {
		return Network.getInstance();
	}
}
