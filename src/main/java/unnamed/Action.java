package unnamed;

/**
 * A menu entry's or dialog button's effect; run() is called when the entry is chosen.
 */
public interface Action {
	void run();
}
