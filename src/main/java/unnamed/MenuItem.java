package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A labelled entry that runs its action when chosen: soft-key commands, menu and dialog options,
 * and the shop's grid cells (which draw themselves in paint and refresh in run).
 */
public class MenuItem {
	public String label;
	public Action action;
	// icon frame from TownScreen.icons for menu buttons made by PopupMenu.createButton; -1 for none
	public int icon = -1;

	public MenuItem(String label, Action action) {
		this.label = label;
		this.action = action;
	}

	public void paint(Graphics g, int x, int y) {
	}

	public void run() {
	}
}
