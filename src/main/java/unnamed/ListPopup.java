package unnamed;

/**
 * The grid list shown over the home: onClose runs when the list is closed without a choice.
 */
public final class ListPopup {
	public static Action onClose;
}
