package unnamed;

/**
 * Key reading mode chosen by MainCanvas for the device: 0 key codes, 1 game actions, 3
 * BlackBerry commands.
 */
public final class Input {
	public static int keyMode;
	public static boolean numberKeysFree;

	public static void setKeyMode(int mode) {
		keyMode = mode;
	}

	public static void setNumberKeysFree(boolean free) {
		numberKeysFree = free;
	}
}
