package unnamed;

import java.util.Vector;

import main.GameMidlet;

/**
 * The own bag as a list of item definitions (results), filtered for what a choice needs; open shows
 * the bag in the own profile.
 */
public final class Inventory extends Scene {
	public static Inventory instance;
	public Vector results = new Vector();

	public static Inventory getInstance() {
		return instance == null ? (instance = new Inventory()) : instance;
	}

	/**
	 * Opens the own profile with its bag (the answer to request 80); the item is the one whose list
	 * entry led here.
	 */
	public static void open(Actor item) {
		GameClient.getInstance().requestBag();
	}

	public final void layout() {
	}

	/**
	 * Lists the definitions of the bag's items whose type is below limit (the own things that can
	 * be given away), for the given player.
	 */
	public final void loadItems(int limit, Player player) {
		this.results.removeAllElements();
		if (GameMidlet.bagItems == null)
			return;
		for (int i = 0; i < GameMidlet.bagItems.size(); i++) {
			ItemDef def = DataTable.getItem(((InvItem) GameMidlet.bagItems.elementAt(i)).itemId);
			if (def != null && def.type < limit)
				this.results.addElement(def);
		}
	}

	/**
	 * Drops from results the items the player already has, keeping at most count of them.
	 */
	public final void filterItems(int count, Player player) {
		for (int i = this.results.size() - 1; i >= 0; i--) {
			if (DataTable.findInvItem(player.items, ((ItemDef) this.results.elementAt(i)).id) != null)
				this.results.removeElementAt(i);
		}
		while (this.results.size() > count)
			this.results.removeElementAt(this.results.size() - 1);
	}
}
