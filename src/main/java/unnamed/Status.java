package unnamed;

/**
 * The selected status entry, -1 for none; a piece marker (MapObject -6) lights up while one is
 * selected.
 */
public final class Status {
	public static int selected = -1;
}
