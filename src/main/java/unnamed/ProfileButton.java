/*
 * Draws the profile's first tab as text lines: the player's name, the rank after a level label,
 * the main and farm balance lines, and the vehicle's item name when a vehicle is given. The
 * balance lines are FloatingText objects owned by the caller, and each paint advances the slide of
 * any line that is too wide, so the motion depends on paint running every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The profile's first tab, drawn over the whole panel: name, level rank and the account balances,
 * the balance lines sliding sideways when they are wider than the panel.
 */
final class ProfileButton extends MenuItem {
	private final Player player;
	private final Vehicle vehicle;
	private final FloatingText mainEntry;
	private final FloatingText farmEntry;

	ProfileButton(String label, Action action, Player player, Vehicle vehicle, FloatingText mainEntry, FloatingText farmEntry) {
		super(label, action);
		this.player = player;
		this.vehicle = vehicle;
		this.mainEntry = mainEntry;
		this.farmEntry = farmEntry;
	}

	/**
	 * Each line steps down by the large font height plus 2, with the text width capped at the shop
	 * panel width less 20.
	 */
	public final void paint(Graphics gc, int x, int y) {
		int lineHeight = MainCanvas.fontLarge.getHeight() + 2;
		gc.setColor(0);
		int width = ShopPanel.panelWidth - 20;
		y += 5;
		MainCanvas.fontLarge.drawString(gc, this.player.name, x + 5, y, 0);
		y += lineHeight;
		MainCanvas.fontLarge.drawString(gc, TextTables.levelLabels[2] + this.player.rank, x + 5, y, 0);
		y += lineHeight;
		drawLine(gc, this.mainEntry, x + 5, y, width);
		y += lineHeight;
		drawLine(gc, this.farmEntry, x + 5, y, width);
		if (this.vehicle != null) {
			y += lineHeight;
			// The name is looked up from the player's vehicleId; the vehicle object only decides
			// whether the line appears.
			MainCanvas.fontLarge.drawString(gc, DataTable.getItem(this.player.vehicleId).name, x + 5, y, 0);
		}
	}

	private static void drawLine(Graphics gc, FloatingText line, int x, int y, int width) {
		int xOff = 0;
		// Lines no wider than the space are drawn still, and a negative slide offset leaves the
		// text unshifted.
		if (line.x > width) {
			line.slideIn(width);
			if (line.offsetX >= 0) {
				xOff = line.offsetX;
			}
		}
		MainCanvas.fontLarge.drawString(gc, line.text, x - xOff, y, 0);
	}
}
