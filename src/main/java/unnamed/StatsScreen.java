package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The detailed stats over the town: the level, then one bar per stat value; Close returns to the
 * town.
 */
public final class StatsScreen extends Scene {
	private static StatsScreen instance;
	private int[] values;
	private Scene parent;

	public static StatsScreen getInstance() {
		return instance == null ? (instance = new StatsScreen()) : instance;
	}

	/** values[0] is the level, the rest the percents of the stat bars. */
	public final void setValues(int[] values) {
		this.values = values;
	}

	public final void open(TownScreen parent) {
		this.parent = parent;
		this.rightCommand = new MenuItem("ปิด", new CloseAction(parent));
		super.open();
	}

	public final void tick() {
		this.parent.tick();
	}

	public final void paint(Graphics g) {
		this.parent.paint(g);
		MainCanvas.resetClip(g);
		int lineHeight = MainCanvas.fontLarge.getHeight() + 6 * Scale.factor;
		int width = ShopPanel.panelWidth;
		int height = lineHeight * this.values.length + 20;
		int x = MainCanvas.centerX - width / 2;
		int y = (MainCanvas.screenHeight - bottomBarHeight) / 2 - height / 2;
		ScrollListPanel.drawBorderedBox(g, x, y, width, height);
		y += 10;
		MainCanvas.fontLarge.drawString(g, TextTables.statLabels[0] + this.values[0], MainCanvas.centerX, y, 2);
		for (int i = 1; i < this.values.length && i < TextTables.statLabels.length; i++) {
			y += lineHeight;
			TownScreen.drawBar(g, TextTables.statLabels[i], MainCanvas.centerX, y, this.values[i]);
		}
		super.paint(g);
	}
}
