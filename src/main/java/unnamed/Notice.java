/*
 * Shows the HallCategory list last given to setEntries, one row each with its name, its count out
 * of its limit and a fill frame. The rows sit under the shared title that the hall openers set.
 * update moves the selection by key or tap. On confirm it shows a wait dialog and sends the
 * category's id through ShopSender. leave is static and needs no instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The category list of a game hall (packet 6): each category with its players and a fill icon.
 * Choosing one asks for its rooms (request 7); closing it leaves the hall for the town.
 */
public final class Notice extends Scene {
	public static Notice instance;
	public static String title = "";
	// Fill icons, five frames from empty to full; ItemGrid draws area fill with them too.
	public static TileSheet itemSprite;
	private Vector entries = new Vector();
	private int selected;
	private int rowHeight;
	private int top;

	static {
		// The sheet is loaded once, when the class is first used, between opening and closing the
		// resource file.
		ResourceLoader.open("/ongame.av");
		itemSprite = TileSheet.load("fill", 16, 16);
		ResourceLoader.close();
	}

	public static Notice getInstance() {
		return instance == null ? (instance = new Notice()) : instance;
	}

	private Notice() {
		layout();
	}

	public final void layout() {
		this.rowHeight = MainCanvas.fontSmall.getHeight() + 8;
		this.top = 30;
	}

	public final void setEntries(Vector slots) {
		this.entries = slots;
		// A shorter list can leave the old selection past its end: with selected at 3 and two
		// entries, the selection resets to 0.
		if (this.selected >= slots.size()) {
			this.selected = 0;
		}
	}

	public final void show() {
		RoomScreen.exiting = false;
		open();
	}

	public final void keyPressed(int key) {
	}

	public final void update() {
		// Unlike the server picker, the selection stops at the first and last rows instead of
		// wrapping.
		if (MainCanvas.consumeKeyPress(2) && this.selected > 0) {
			--this.selected;
		}
		if (MainCanvas.consumeKeyPress(8) && this.selected < this.entries.size() - 1) {
			++this.selected;
		}
		if (MainCanvas.pointerReleased) {
			int row = (MainCanvas.pointerY - this.top) / this.rowHeight;
			// Division rounds toward zero. With top 30 and rows of 20, a tap at y 25 gives row 0,
			// so the first test is what rejects it.
			if (MainCanvas.pointerY >= this.top && row < this.entries.size()) {
				this.selected = row;
				// Raising key 5's flag lets the confirm test below take the tapped row in the same
				// update.
				MainCanvas.keyPressFlags[5] = true;
			}
		}
		if ((MainCanvas.consumeKeyPress(5) || MainCanvas.consumeKeyPress(12)) && this.entries.size() > 0) {
			HallCategory slot = (HallCategory) this.entries.elementAt(this.selected);
			MainCanvas.showMessageDialog("โปรดรอสักครู่...");
			ShopSender.getInstance().sendBuy(slot.id);
			return;
		}
		if (MainCanvas.consumeKeyPress(13)) {
			leave();
		}
	}

	/**
	 * Back to the town: the default handler takes the packets again and the town is asked for.
	 */
	public static void leave() {
		NetManager.getInstance().handler = GameNetwork.getInstance();
		PacketRouter.instance.fallback = null;
		MainCanvas.showMessageDialog("โปรดรอสักครู่...");
		GameNetwork.getInstance().requestArrival();
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x203050);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(0xFFFFFF);
		MainCanvas.fontLarge.drawString(g, title, MainCanvas.centerX, 8, 2);
		for (int i = 0; i < this.entries.size(); ++i) {
			HallCategory slot = (HallCategory) this.entries.elementAt(i);
			int y = this.top + i * this.rowHeight;
			if (i == this.selected) {
				ScrollListPanel.drawBackground(g, 4, y, MainCanvas.screenWidth - 8, this.rowHeight - 2);
			}
			// Ids beyond the end of TextTables.roomTypes are shown as the bare number.
			String name = slot.id < TextTables.roomTypes.length ? TextTables.roomTypes[slot.id] : String.valueOf(slot.id);
			MainCanvas.fontSmall.drawString(g, name, 10, y + 4, 0);
			MainCanvas.fontSmall.drawString(g, slot.count + "/" + slot.limit, MainCanvas.screenWidth - 30, y + 4, 1);
			// Count times 4 over limit picks frames 0 to 4: 3 of 8 gives frame 1 and 8 of 8 gives
			// frame 4. A limit of 0 or less shows full, and counts past the limit are capped at 4.
			int fill = slot.limit <= 0 ? 4 : slot.count * 4 / slot.limit;
			itemSprite.drawFrame(fill > 4 ? 4 : fill, MainCanvas.screenWidth - 18, y + this.rowHeight / 2 - 1, 0, 3, g);
		}
		MainCanvas.fontSmall.drawString(g, "ตกลง", 4, MainCanvas.screenHeight - MainCanvas.fontSmall.getHeight() - 2, 0);
		MainCanvas.fontSmall.drawString(g, "ปิด", MainCanvas.screenWidth - 4, MainCanvas.screenHeight - MainCanvas.fontSmall.getHeight() - 2, 1);
	}
}
