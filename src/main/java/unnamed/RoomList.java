package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The room list of one category (packet 7): each room with its players and capacity, its bet and
 * its locked and started marks. Choosing a room joins it (request 8), after asking the password
 * of a locked room; closing goes back to the category list.
 */
public final class RoomList extends Scene {
	public static RoomList instance;
	// 0 for the two-player board rooms, 1 for the rooms that take up to four players.
	public static int gameType;
	// 0 when two players face each other across the match, 1 when the seats go round the table.
	public static int viewMode;
	public byte category;
	private Vector entries = new Vector();
	private int selected;
	private int rowHeight;
	private int top;
	private static final MenuItem okLabel = new MenuItem("ตกลง", null);
	private static final MenuItem closeLabel = new MenuItem("ปิด", null);

	public static RoomList getInstance() {
		return instance == null ? (instance = new RoomList()) : instance;
	}

	private RoomList() {
		layout();
	}

	public final void layout() {
		this.rowHeight = MainCanvas.fontSmall.getHeight() + 8;
		this.top = 30;
	}

	public final void setEntries(Vector records) {
		this.entries = records;
		if (this.selected >= records.size()) {
			this.selected = 0;
		}
	}

	public final void show() {
		open();
	}

	public final void keyPressed(int key) {
	}

	public final void update() {
		int visible = (MainCanvas.screenHeight - this.top - 20) / this.rowHeight;
		if (MainCanvas.consumeKeyPress(2) && this.selected > 0) {
			--this.selected;
		}
		if (MainCanvas.consumeKeyPress(8) && this.selected < this.entries.size() - 1) {
			++this.selected;
		}
		if (MainCanvas.pointerReleased && MainCanvas.pointerY >= this.top) {
			int row = (MainCanvas.pointerY - this.top) / this.rowHeight + firstRow(visible);
			if (row < this.entries.size()) {
				this.selected = row;
				MainCanvas.keyPressFlags[5] = true;
			}
		}
		if ((MainCanvas.consumeKeyPress(5) || MainCanvas.consumeKeyPress(12)) && this.entries.size() > 0) {
			RoomEntry record = (RoomEntry) this.entries.elementAt(this.selected);
			if (record.locked) {
				MainCanvas.loader.open("ใส่รหัสเข้าห้อง", new JoinRoomAction(this.category, record.id), 3);
				MainCanvas.activeDialog = MainCanvas.loader;
				return;
			}
			MainCanvas.showMessageDialog("โปรดรอสักครู่...");
			ShopSender.getInstance().sendNote(this.category, record.id, "");
			return;
		}
		if (MainCanvas.consumeKeyPress(13)) {
			MainCanvas.showMessageDialog("โปรดรอสักครู่...");
			ShopSender.getInstance().sendOpenShop();
		}
	}

	private int firstRow(int visible) {
		return this.selected >= visible ? this.selected - visible + 1 : 0;
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x203050);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		String header = Notice.title;
		if (this.category >= 0 && this.category < TextTables.roomTypes.length) {
			header = header + " - " + TextTables.roomTypes[this.category];
		}
		g.setColor(0xFFFFFF);
		MainCanvas.fontLarge.drawString(g, header, MainCanvas.centerX, 8, 2);
		int visible = (MainCanvas.screenHeight - this.top - 20) / this.rowHeight;
		int first = firstRow(visible);
		for (int i = first; i < this.entries.size() && i < first + visible; ++i) {
			RoomEntry record = (RoomEntry) this.entries.elementAt(i);
			int y = this.top + (i - first) * this.rowHeight;
			if (i == this.selected) {
				ScrollListPanel.drawBackground(g, 4, y, MainCanvas.screenWidth - 8, this.rowHeight - 2);
			}
			MainCanvas.fontSmall.drawString(g, String.valueOf(record.id), 10, y + 4, 0);
			MainCanvas.fontSmall.drawString(g, record.count + "/" + record.capacity, 34, y + 4, 0);
			MainCanvas.fontSmall.drawString(g, MainCanvas.formatNumber(record.bet) + "เหรียญ", MainCanvas.centerX + 20, y + 4, 2);
			if (record.started) {
				MainCanvas.fontSmall.drawString(g, "เริ่ม", MainCanvas.screenWidth - 24, y + 4, 1);
			}
			if (record.locked) {
				// a small padlock: shackle over a body
				int lockX = MainCanvas.screenWidth - 18;
				g.setColor(0xffcc00);
				g.drawArc(lockX + 1, y + 3, 6, 8, 0, 180);
				g.fillRect(lockX, y + 7, 9, 7);
			}
		}
		MainCanvas.layout.drawPlayerSlots(g, okLabel, null, closeLabel);
	}
}
