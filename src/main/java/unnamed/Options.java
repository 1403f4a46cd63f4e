package unnamed;

/**
 * The selected option entry, -1 for none; a banner marker (MapObject -5) lights up while one is
 * selected.
 */
public final class Options {
	public static int selected = -1;
}
