/*
 * Paints the profile's stats tab. It draws the level in the large font, then five bars for power,
 * speed, charm, skill and luck, labelled by TextTables.statLabels entries 1 to 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The profile's stats tab, drawn over the whole panel: the level, then one bar per stat.
 */
final class StatsButton extends MenuItem {
	private final Stats stats;

	StatsButton(TownScreen screen, String label, Action action, Stats stats) {
		super(label, action);
		this.stats = stats;
	}

	public final void paint(Graphics gc, int x, int y) {
		// No stats means an empty tab.
		if (this.stats == null)
			return;
		// Rows are the font height plus 6 scaled pixels apart; for example, font 16 with factor 2
		// gives 28.
		int lineHeight = MainCanvas.fontLarge.getHeight() + 6 * Scale.factor;
		int centre = x + ShopPanel.panelWidth / 2 - 5;
		y += 5;
		gc.setColor(0);
		MainCanvas.fontLarge.drawString(gc, TextTables.statLabels[0] + this.stats.level, centre, y, 2);
		int[] values = {this.stats.power, this.stats.speed, this.stats.charm, this.stats.skill, this.stats.luck};
		for (int i = 0; i < values.length; i++) {
			y += lineHeight;
			TownScreen.drawBar(gc, TextTables.statLabels[i + 1], centre, y, values[i]);
		}
	}
}
