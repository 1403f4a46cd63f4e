package unnamed;

/**
 * Shared layout sizes: factor multiplies art sizes, gap, margin and padding are spacings in pixels.
 */
public final class Scale {
	public static int factor = 1;
	public static int gap = 4;
	public static int margin = 4;
	public static int padding = 20;
	public static int timer;
	public static boolean wideScreen;
}
