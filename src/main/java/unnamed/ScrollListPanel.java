/*
 * Holds the state of a tab-strip panel, shared through the getInstance singleton. open sets its
 * size, metrics and per-tab arrays; setItemValue and selectItem change tab values, the selection
 * and the scroll window; and paint passes everything to main.MainCanvas.layout.drawScoreTable. The
 * static helpers draw framed, raised and plain boxes and animated arrows, using the shared palette
 * and the arrow sprites loaded by the static initializer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollListPanel {

	public static ScrollListPanel instance;

	// Layout / Metrics
	public static byte columnWidth;
	public int labelWidth, selectedIndex, x, y, width, height;
	public int scrollOffset = 0;
	private int itemCount, visibleRows;
	private int[] itemValues;
	public int[] itemTimers;
	private String title;

	public static int[] palette;

	public int rowHeight = 10;

	public static TileSheet upArrowSprite, arrowSprite;
	private static int animFrame = 0;

	public static ScrollListPanel getInstance() {
		if (instance == null)
			instance = new ScrollListPanel();
		return instance;
	}

	static {

		ResourceLoader.open("/effect.av");
		TileSheet.load("round", 8, 8);
		upArrowSprite = TileSheet.load("arrowup", 9, 6);
		arrowSprite = TileSheet.load("ar2", 4 * Scale.factor, 6 * Scale.factor);

		ResourceLoader.close();
	}

	/**
	 * Arguments land as rows → width, maxRows → height and width → itemCount. columnWidth is 24
	 * plus 6 per extra Scale.factor step (30 at factor 2), but at least the tiny font height plus
	 * 4*factor. width must be assigned before fitTitle, which measures the title against it.
	 */
	public final void open(String header, int rows, int maxRows, int width) {
		columnWidth = (byte) (24 + (Scale.factor - 1) * 6);
		if (columnWidth < main.MainCanvas.fontTiny.getHeight() + 4 * Scale.factor)
			columnWidth = (byte) (main.MainCanvas.fontTiny.getHeight() + 4 * Scale.factor);
		if (main.MainCanvas.instance != null && main.MainCanvas.hasPointerEvents)
			rowHeight = 17;
		else
			rowHeight = 10;

		rowHeight *= Scale.factor;
		this.width = rows;
		this.height = maxRows;
		this.itemCount = width;
		fitTitle(header);
		if (labelWidth < 40) {
			labelWidth = 40;
		}
		updateBounds();
		selectedIndex = 0;
		itemValues = new int[itemCount];
		itemTimers = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			itemValues[i] = 0;
		}
		// For example, width 200, labelWidth 60 and rowHeight 20 give 7 visible tabs.
		visibleRows = (this.width - labelWidth) / rowHeight;
		scrollOffset = 0;
	}

	/**
	 * A null title leaves the old title and labelWidth unchanged. A title wider than half the
	 * panel is cut to five characters plus an ellipsis, and labelWidth becomes its width plus 10,
	 * plus 70 per extra scale step.
	 */
	private void fitTitle(String s) {
		if (s == null) {
			return;
		} else {
			title = s;
			if (main.MainCanvas.fontTiny.stringWidth(title) > (width / 2)) {
				title = title.substring(0, 5) + "...";
			}
			labelWidth = 10 + main.MainCanvas.fontTiny.stringWidth(title) + ((Scale.factor - 1) * 70);
			return;
		}
	}

	public final void updateBounds() {
		x = main.MainCanvas.centerX - width / 2;
		// Centres the panel vertically in the screen area above the soft-key bar.
		y = (main.MainCanvas.screenHeight - Hud.softKeyBarHeight) / 2 - height / 2;
	}

	/**
	 * The selected tab's value is never changed here. Other tabs get the new value and a timer
	 * start from MathUtil.randomInt(20), so updated tabs need not flash in step.
	 */
	public final void setItemValue(int value, int i) {
		if (i == selectedIndex)
			return;
		itemValues[i] = value;
		itemTimers[i] = MathUtil.randomInt(0x14);
	}

	public final void selectItem(String label, int selectedIndex) {
		if (itemValues != null && selectedIndex < itemValues.length) {
			itemValues[selectedIndex] = 0;
		}
		title = label;
		int i = 10 + main.MainCanvas.fontTiny.stringWidth(label);
		// labelWidth only grows: it is refitted, and visibleRows recomputed, only when the new
		// label needs more room.
		if (i > labelWidth) {
			fitTitle(label);
			visibleRows = (width - labelWidth) / rowHeight;
		}
		this.selectedIndex = selectedIndex;
		// Any index at or past visibleRows moves the window so that index is the last visible tab,
		// even if it was already in view; for example, visibleRows 5 and index 7 give offset 3. An
		// index before the window makes it the first visible tab.
		if (this.selectedIndex >= visibleRows && visibleRows > 0) {
			scrollOffset = this.selectedIndex - (visibleRows - 1);
		}
		if (this.selectedIndex < scrollOffset) {
			scrollOffset = ScrollListPanel.this.selectedIndex;
		}
	}

	/**
	 * Replaces both arrays with zeroed ones; visibleRows and scrollOffset are not recomputed.
	 */
	public final void setItemCount(int itemCount) {
		itemValues = new int[itemCount];
		itemTimers = new int[itemCount];
		this.itemCount = itemCount;
	}

	public final void paint(Graphics g) {
		main.MainCanvas.layout.drawScoreTable(g, x, y, height, width, selectedIndex, scrollOffset, rowHeight, labelWidth,
				columnWidth, itemCount, visibleRows, itemTimers, itemValues, title);
	}

	public static void drawBorderedBox(Graphics g, int i, int j, int k, int l) {
		main.MainCanvas.layout.drawPanelFrame(g, i, j, k, l, palette[0], palette[1], 0);
		main.MainCanvas.layout.drawPanelFrame(g, i + 3, j + 3, k - 6, l - 6, palette[2], palette[3], 1);
	}

	public static void drawBackground(Graphics g, int i, int j, int k, int l) {
		fillColorRect(i, j, k, l, 0xD9E1F1, g);
	}

	/**
	 * Draws two arrows that drift apart by 0, 1 and then 2 pixels over a 15-call cycle of
	 * animFrame. One sits at pixels and moves left; the other sits at pixels + yPosition and moves
	 * right.
	 */
	public static void drawArrows(Graphics g, int x, int pixels, int step, int yPosition) {
		arrowSprite.drawTile(0, pixels - animFrame / 5, step, 0, g);
		arrowSprite.drawTile(0, pixels + yPosition + animFrame / 5, step, 3, g);
		animFrame++;
		if (animFrame >= 15)
			animFrame = 0;
	}

	public static void drawRaisedBox(Graphics g, int x, int y, int width, int height) {
		fillColorRect(x, y, width, height, palette[0], g);
		g.setColor(palette[2]);
		g.drawRect(x, y, width, height);
		g.setColor(0xBDFAA8);
		g.drawRect(x + 1, y + 1, width - 2, height - 2);
		g.setColor(0x579147);
		g.drawRect(x + 2, y + 2, width - 4, height - 4);
	}

	public static void fillColorRect(int x, int y, int width, int height, int color, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}

}
