package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Sender of the profile, item and shop requests (commands 80 to 99), and the readers of their
 * answers, which GameNetwork.handle calls.
 */
public final class GameClient extends PacketSender {
	private static GameClient instance;

	public static GameClient getInstance() {
		return instance == null ? (instance = new GameClient()) : instance;
	}

	/** 80: the own bag and stats; the answer opens the own profile. */
	public final void requestBag() {
		newMessage((byte) 80);
		send();
	}

	/** 81: moves a worn item, or the vehicle, into the bag. */
	public final void takeOff(short itemId) {
		newMessage((byte) 81);
		addShort(itemId);
		send();
	}

	/** 82: a player's stats; the answer opens that player's profile. */
	public final void requestStats(int playerId) {
		newMessage((byte) 82);
		addInt(playerId);
		send();
	}

	/** 84: wears an item of the bag, or mounts it. */
	public final void useItem(short itemId) {
		newMessage((byte) 84);
		addShort(itemId);
		send();
	}

	/** 85: throws a worn item away. */
	public final void dropWorn(short itemId) {
		newMessage((byte) 85);
		addShort(itemId);
		send();
	}

	/** 86: throws an item of the bag away. */
	public final void dropBag(short itemId) {
		newMessage((byte) 86);
		addShort(itemId);
		send();
	}

	/** 88: the detailed stat values for StatsScreen. */
	public final void requestStatsDetail() {
		newMessage((byte) 88);
		send();
	}

	/** 90: buys quantity of a ShopEntry, paying with currencies[currency]. */
	public final void buyEntry(short entryId, int currency, int quantity) {
		newMessage((byte) 90);
		addShort(entryId);
		addByte(currency);
		addByte(quantity);
		send();
	}

	/** 91: buys an entry of the item shop by its id. */
	public final void buy(short id) {
		newMessage((byte) 91);
		addShort(id);
		send();
	}

	/** 92: the option at index of an option list. */
	public final void selectOption(int groupId, int optionId, int index) {
		newMessage((byte) 92);
		addByte(groupId);
		addByte(optionId);
		addByte(index);
		send();
	}

	/** 93: buys the item at index of the item list of shop mode. */
	public final void buyItem(int mode, int currency, int index) {
		newMessage((byte) 93);
		addByte(mode);
		addByte(currency);
		addByte(index);
		send();
	}

	/** 97: enlarges the own bag for money. */
	public final void upgradeBag() {
		newMessage((byte) 97);
		send();
	}

	private static Stats readStats(DataInputStream in) throws IOException {
		Stats stats = new Stats();
		stats.level = in.readInt();
		stats.power = in.readInt();
		stats.speed = in.readInt();
		stats.charm = in.readInt();
		stats.skill = in.readInt();
		stats.luck = in.readInt();
		return stats;
	}

	private static short[] readShorts(DataInputStream in) throws IOException {
		short[] values = new short[in.readShort()];
		for (int i = 0; i < values.length; i++)
			values[i] = in.readShort();
		return values;
	}

	private static String[] readStrings(DataInputStream in) throws IOException {
		String[] values = new String[in.readShort()];
		for (int i = 0; i < values.length; i++)
			values[i] = in.readUTF();
		return values;
	}

	/** 80: the bag's item ids, then the own stats. */
	static void onBag(DataInputStream in) throws IOException {
		short[] ids = readShorts(in);
		Vector bag = new Vector();
		for (int i = 0; i < ids.length; i++)
			bag.addElement(new InvItem(ids[i]));
		GameMidlet.stats = readStats(in);
		MainCanvas.closeDialog();
		TownScreen.getInstance().setPlayerItems(bag);
	}

	/** 82: a player's id and stats. */
	static void onStats(DataInputStream in) throws IOException {
		int playerId = in.readInt();
		TownScreen.getInstance().updateStats(playerId, readStats(in));
	}

	/** 83: a player put on or took off an item, or mounted or dismounted a vehicle. */
	static void onEquip(DataInputStream in) throws IOException {
		int playerId = in.readInt();
		TownScreen.equipItem(playerId, in.readShort());
	}

	/** 87: a player threw a worn item away. */
	static void onRemoveItem(DataInputStream in) throws IOException {
		int playerId = in.readInt();
		TownScreen.removeItem(playerId, in.readShort());
	}

	/** 88: the detailed stat values. */
	static void onStatsDetail(DataInputStream in) throws IOException {
		int[] values = new int[in.readByte()];
		for (int i = 0; i < values.length; i++)
			values[i] = in.readInt();
		MainCanvas.closeDialog();
		TownScreen.getInstance().showStats(values);
	}

	/** 89: a shop of ShopEntries: title and category. */
	static void onShop(DataInputStream in) throws IOException {
		String title = in.readUTF();
		int category = in.readByte();
		MainCanvas.closeDialog();
		if (MainCanvas.currentScene != ShopPanel.getInstance())
			TownScreen.getInstance().showShop(title, category);
	}

	/**
	 * 90: the answer to buying a ShopEntry: its id, the new coin and gold balances, or -1 and the
	 * reason.
	 */
	static void onBuyEntry(DataInputStream in) throws IOException {
		short entryId = in.readShort();
		int money = in.readInt();
		if (money == -1) {
			MainCanvas.showInfoDialog(in.readUTF());
			return;
		}
		GameMidlet.player.currencies[2] = in.readInt();
		ShopPanel.detailOpen = false;
		TownScreen.onBuy(entryId, money);
		// the cell under the cursor writes its line again, with the new balance
		ShopPanel.dirty = true;
	}

	/**
	 * 91: the answer to the other purchases and the bag upgrade: 0, the coin and gold balances and
	 * a text (may be empty), or another code and the reason.
	 */
	static void onBuyResult(DataInputStream in) throws IOException {
		MainCanvas.closeDialog();
		if (in.readByte() != 0) {
			MainCanvas.showInfoDialog(in.readUTF());
			return;
		}
		GameMidlet.player.setMoney(in.readInt());
		GameMidlet.player.currencies[2] = in.readInt();
		ShopPanel.dirty = true;
		String text = in.readUTF();
		if (text.length() > 0)
			MainCanvas.showInfoDialog(text);
	}

	/** 92: the server's answer to an option choice. */
	static void onOption(DataInputStream in) throws IOException {
		MainCanvas.showInfoDialog(in.readUTF());
	}

	/** 94: an item list (showItemList). */
	static void onItemList(DataInputStream in) throws IOException {
		byte mode = in.readByte();
		int shopId = in.readByte();
		String title = in.readUTF();
		short[] itemIds = readShorts(in);
		int param = in.readByte();
		String[] texts = readStrings(in);
		String[] values = readStrings(in);
		TownScreen.getInstance().showItemList(mode, shopId, title, itemIds.length == 0 ? null : itemIds, param, texts, values);
	}

	/** 95: a choice list (showChoices). */
	static void onChoices(DataInputStream in) throws IOException {
		int first = in.readInt();
		int second = in.readInt();
		String title = in.readUTF();
		String[] options = readStrings(in);
		MainCanvas.closeDialog();
		TownScreen.getInstance().showChoices(first, second, title, options);
	}

	/** 96: the item shop: title, then id, icon, description, coin and gold price of each item. */
	static void onShopItems(DataInputStream in) throws IOException {
		String title = in.readUTF();
		int count = in.readShort();
		TownScreen screen = TownScreen.getInstance();
		Vector buttons = new Vector();
		for (int i = 0; i < count; i++) {
			ShopItem item = new ShopItem();
			item.id = in.readShort();
			item.iconIndex = in.readShort();
			item.description = in.readUTF();
			item.prices[0] = in.readInt();
			item.prices[1] = in.readInt();
			buttons.addElement(new ChoiceMenuItem(screen, "ซื้อ", new ConfirmAction(screen, item), item, i));
		}
		MainCanvas.closeDialog();
		if (MainCanvas.currentScene == ShopPanel.getInstance() || buttons.size() == 0)
			return;
		ShopPanel.getInstance().open();
		ShopPanel.getInstance().initTabs(new String[] {title}, new Vector[] {buttons}, null);
	}
}
