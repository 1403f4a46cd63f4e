/*
 * A menu is opened through one of the show methods, which store the entries and mode, clamp the
 * selection, size it with layout and register it as Scene.popup. Each frame the owner then calls
 * handleKeys for input, update to run the slide-in and paint to draw it shifted down by the
 * remaining slide. Choosing or cancelling both end in close, which drops Scene.popup, then runs
 * the one-shot callback and then ListPopup.onClose. The visible window of entries runs from first
 * for visibleCount entries, and keepSelectedShown keeps selected inside it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The menu shown over the scene (MainCanvas.overlay): a list above the left soft key, a list with
 * icons, or a row of cells that draw themselves. Up and down (left and right in a row) move, the
 * centre or left soft key or a tap runs the entry and closes, the right soft key or a tap outside
 * closes. It slides up when shown.
 */
public final class PopupMenu {
	public boolean visible;
	public boolean scrolling;
	public int width;
	public int height;
	public int x;
	public int y;
	public int selected;
	private Vector items;
	private boolean grid;
	private short[] icons;
	private int cellWidth;
	private int cellHeight;
	private int centerX;
	private int top;
	private int first;
	private int visibleCount;
	private int slide;
	private Action callback;
	private static final MenuItem selectLabel = new MenuItem("เลือก", null);
	private static final MenuItem closeLabel = new MenuItem("ปิด", null);

	public final MenuItem createButton(String label, Action action, int icon) {
		MenuItem item = new MenuItem(label, action);
		item.icon = icon;
		return item;
	}

	public final void showMenu(Vector items, int selected) {
		this.open(items, selected, null, false, null);
	}

	/** callback runs when the menu closes, with selected still set. */
	public final void showMenu(Vector items, int selected, Action callback) {
		this.open(items, selected, null, false, callback);
	}

	/** icons holds a DataTable icon for each of the first icons.length entries; it may be null. */
	public final void showIconMenu(Vector items, int selected, short[] icons) {
		this.open(items, selected, icons, false, null);
	}

	/** One row of cellWidth by cellHeight cells, centred on centerX with its top at top. */
	public final void showGrid(Vector items, int centerX, int top, int cellWidth, int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.centerX = centerX;
		this.top = top;
		this.open(items, 0, null, true, null);
	}

	private void open(Vector items, int selected, short[] icons, boolean grid, Action callback) {
		this.items = items;
		this.icons = icons;
		this.grid = grid;
		this.callback = callback;
		// A selection past the end of the list falls back to the first entry.
		this.selected = selected < items.size() ? selected : 0;
		this.first = 0;
		this.layout();
		this.visible = true;
		this.scrolling = true;
		// The slide starts at the full height, so the menu begins drawn one height lower and rises
		// as update halves it.
		this.slide = this.height;
		Scene.popup = this;
		// Presses still pending, such as the key that opened the menu, would otherwise act on it
		// in its first frame.
		MainCanvas.clearKeyPresses();
	}

	/**
	 * With icons the row is at least tall enough for one, for example 21 pixels at Scale.factor 1.
	 */
	private int rowHeight() {
		int h = MainCanvas.fontTiny.getHeight() + 6;
		if (this.icons != null && h < 19 * Scale.factor + 2) {
			h = 19 * Scale.factor + 2;
		}
		return h;
	}

	/** Sizes and places the menu for the current screen. */
	public final void layout() {
		// The menu sits above the first soft-key slot, or above the screen bottom when that slot
		// is missing.
		int barTop = MainCanvas.slots[0] == null ? MainCanvas.screenHeight : MainCanvas.slots[0].y;
		if (this.grid) {
			// For example, a 240-pixel screen and 40-pixel cells give 230 / 40 = 5 cells and a
			// width of 210.
			this.visibleCount = (MainCanvas.screenWidth - 10) / this.cellWidth;
			if (this.visibleCount > this.items.size()) {
				this.visibleCount = this.items.size();
			}
			this.width = this.visibleCount * this.cellWidth + 10;
			this.height = this.cellHeight + 10;
			this.x = this.centerX - this.width / 2;
			this.y = this.top - 5;
		} else {
			int labelWidth = 0;
			for (int i = 0; i < this.items.size(); ++i) {
				MenuItem item = (MenuItem) this.items.elementAt(i);
				int w = MainCanvas.fontTiny.stringWidth(item.label);
				// Any entry with its own icon, or an icon array for the menu, widens the label by
				// one icon plus a gap.
				if (item.icon >= 0 || this.icons != null) {
					w += 17 * Scale.factor + 4;
				}
				if (w > labelWidth) {
					labelWidth = w;
				}
			}
			this.width = labelWidth + 20;
			if (this.width > MainCanvas.screenWidth) {
				this.width = MainCanvas.screenWidth;
			}
			// As many rows as fit above the bar, for example (300 - 20) / 21 = 13 rows, and the
			// bottom edge ends 2 pixels above the bar.
			this.visibleCount = (barTop - 20) / this.rowHeight();
			if (this.visibleCount > this.items.size()) {
				this.visibleCount = this.items.size();
			}
			this.height = this.visibleCount * this.rowHeight() + 10;
			this.x = 2;
			this.y = barTop - this.height - 2;
		}
		// A new size can shrink the window, so the selection is brought back into view.
		this.keepSelectedShown();
	}

	/**
	 * The left and top clamps run last, so a menu larger than the screen keeps its left and top
	 * edges on screen.
	 */
	public final void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		if (this.x + this.width > MainCanvas.screenWidth) {
			this.x = MainCanvas.screenWidth - this.width;
		}
		if (this.x < 0) {
			this.x = 0;
		}
		if (this.y + this.height > MainCanvas.screenHeight) {
			this.y = MainCanvas.screenHeight - this.height;
		}
		if (this.y < 0) {
			this.y = 0;
		}
	}

	/**
	 * For example, with 5 visible rows, first 0 and selected 7, first becomes 3 so rows 3 to 7 are
	 * shown.
	 */
	private void keepSelectedShown() {
		if (this.selected < this.first) {
			this.first = this.selected;
		}
		if (this.selected >= this.first + this.visibleCount) {
			this.first = this.selected - this.visibleCount + 1;
		}
	}

	public final void handleKeys() {
		int count = this.items.size();
		// An empty menu cannot select anything, so only the right soft key or a tap closes it.
		if (count == 0) {
			if (MainCanvas.consumeKeyPress(13) || MainCanvas.pointerReleased) {
				this.close();
			}
			return;
		}
		if (MainCanvas.consumeKeyPress(this.grid ? 4 : 2)) {
			// Adding count before the modulo wraps upwards from 0 to the last entry, since the
			// remainder of a negative number would stay negative.
			this.selected = (this.selected + count - 1) % count;
		} else if (MainCanvas.consumeKeyPress(this.grid ? 6 : 8)) {
			this.selected = (this.selected + 1) % count;
		} else if (MainCanvas.consumeKeyPress(5) || MainCanvas.consumeKeyPress(12)) {
			this.choose();
			return;
		} else if (MainCanvas.consumeKeyPress(13)) {
			this.close();
			return;
		} else if (MainCanvas.pointerReleased) {
			int slot = MainCanvas.layout.findTouchedSlot();
			if (slot == 0) {
				this.choose();
			} else if (slot == 2) {
				this.close();
			} else if (MainCanvas.isPointerInRect(this.x + 5, this.y + 5, this.width - 11, this.height - 11)) {
				// The index comes from the tap offset inside the 5-pixel border, for example a row
				// tap 45 pixels down with 21-pixel rows gives first + 2.
				int hit = this.first + (this.grid ? (MainCanvas.pointerX - this.x - 5) / this.cellWidth : (MainCanvas.pointerY - this.y - 5) / this.rowHeight());
				// A tap on the empty space after the last entry selects nothing and leaves the
				// menu open.
				if (hit < count) {
					this.selected = hit;
					this.choose();
				}
			} else {
				this.close();
			}
			return;
		}
		// Only the two move branches reach here; the other branches have already closed the menu.
		this.keepSelectedShown();
	}

	private void choose() {
		MenuItem item = (MenuItem) this.items.elementAt(this.selected);
		// a choice is not a cancel: the list's onClose does not run
		ListPopup.onClose = null;
		// Closing before the action runs means a menu the action opens on this same object is not
		// cleared again by this close.
		this.close();
		if (item.action != null) {
			item.action.run();
		}
	}

	public final void close() {
		this.visible = false;
		this.scrolling = false;
		if (Scene.popup == this) {
			Scene.popup = null;
		}
		MainCanvas.clearKeyPresses();
		if (this.callback != null) {
			// The callback is cleared before it runs, so a callback that closes or reopens the
			// menu does not run twice.
			Action done = this.callback;
			this.callback = null;
			done.run();
		}
		if (ListPopup.onClose != null) {
			Action back = ListPopup.onClose;
			ListPopup.onClose = null;
			back.run();
		}
	}

	public final void update() {
		if (this.scrolling) {
			// Halving gives a quick then slowing rise, for example 90, 45, 22, 11, 5, 2, 1, 0,
			// which takes seven frames.
			this.slide >>= 1;
			if (this.slide == 0) {
				this.scrolling = false;
			}
		}
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.translate(0, this.slide);
		MainCanvas.layout.drawPanelFrame(g, this.x, this.y, this.width, this.height, ScrollListPanel.palette[0], ScrollListPanel.palette[1], 0);
		int end = this.first + this.visibleCount;
		if (end > this.items.size()) {
			end = this.items.size();
		}
		for (int i = this.first; i < end; ++i) {
			MenuItem item = (MenuItem) this.items.elementAt(i);
			int n = i - this.first;
			if (this.grid) {
				int cellX = this.x + 5 + n * this.cellWidth;
				if (i == this.selected) {
					ScrollListPanel.fillColorRect(cellX, this.y + 5, this.cellWidth, this.cellHeight, ScrollListPanel.palette[2], g);
				}
				item.paint(g, cellX, this.y + 5);
			} else {
				int rowY = this.y + 5 + n * this.rowHeight();
				if (i == this.selected) {
					ScrollListPanel.fillColorRect(this.x + 4, rowY, this.width - 8, this.rowHeight(), ScrollListPanel.palette[2], g);
				}
				int textX = this.x + 10;
				// The icon array wins over an entry's own icon, but only for the entries it
				// covers.
				if (this.icons != null && i < this.icons.length) {
					DataTable.drawIcon(g, this.icons[i], textX, rowY + 1, 0);
					textX += 17 * Scale.factor + 4;
				} else if (item.icon >= 0) {
					TownScreen.icons.drawFrame(item.icon, textX, rowY + 1, 0, 0, g);
					textX += 17 * Scale.factor + 4;
				}
				g.setColor(0);
				MainCanvas.fontTiny.drawString(g, item.label, textX, rowY + 3, 0);
			}
		}
		// A grid shows only its cells, so the selected entry's label is drawn centred above the
		// row.
		if (this.grid && this.selected < this.items.size()) {
			MainCanvas.fontSmall.drawString(g, ((MenuItem) this.items.elementAt(this.selected)).label, this.centerX, this.y - MainCanvas.fontSmall.getHeight() - 2, 2);
		}
		MainCanvas.resetClip(g);
		MainCanvas.layout.drawPlayerSlots(g, selectLabel, null, closeLabel);
	}
}
