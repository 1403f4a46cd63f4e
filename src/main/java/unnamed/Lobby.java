/*
 * Lists every host and port of GameMidlet.serverHosts as one flat run of rows, numbered across the
 * groups in order, so cursorIndex is a single index over all of them. update moves that index by
 * key or tap, paint draws the rows in the same order, and choose turns the flat index back into a
 * group and a position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The server picker: one row per server of each group in GameMidlet.serverHosts. Choosing a row
 * sets serverGroup and selectedServer (counted from 1), which MainCanvas.connectServer uses.
 */
public final class Lobby extends Scene {
	public static Lobby instance;
	public int serverGroup;
	public int selectedServer;
	private int x;
	private int y;
	private int width;
	private int rowHeight;

	public static Lobby getInstance() {
		return instance == null ? (instance = new Lobby()) : instance;
	}

	private Lobby() {
		this.leftCommand = new MenuItem("ตกลง", new LoginAction(4));
		this.rightCommand = new MenuItem("ปิด", new LoginAction(5));
	}

	public final void open() {
		super.open();
		this.layout();
	}

	public final void layout() {
		// The row is six pixels taller than the font, and paint draws the text three pixels below
		// each row's top, which leaves equal space above and below.
		this.rowHeight = MainCanvas.fontTiny.getHeight() + 6;
		this.width = MainCanvas.screenWidth - 20;
		this.x = 10;
		this.y = Hud.titleBarHeight;
	}

	private int rowCount() {
		int count = 0;
		for (int group = 0; group < GameMidlet.serverHosts.length; ++group) {
			count += GameMidlet.serverHosts[group].length;
		}
		return count;
	}

	/** Takes the row under the cursor; a new server ends the connection to the old one. */
	public final void choose() {
		int row = this.cursorIndex;
		int group = 0;
		// Subtracts each group's size until the row fits. With groups of 2 and 3 hosts, cursor 3
		// gives group 1 and row 1, so selectedServer becomes 2.
		while (row >= GameMidlet.serverHosts[group].length) {
			row -= GameMidlet.serverHosts[group].length;
			++group;
		}
		// Only a different server closes the socket; picking the current one again keeps the
		// connection.
		if (group != this.serverGroup || row + 1 != this.selectedServer) {
			Network.getInstance().close();
		}
		this.serverGroup = group;
		this.selectedServer = row + 1;
	}

	public final void update() {
		int count = this.rowCount();
		if (MainCanvas.consumeKeyPress(2)) {
			// Adding count before subtracting keeps the result non-negative, so moving up from row
			// 0 of 5 goes to row 4.
			this.cursorIndex = (this.cursorIndex + count - 1) % count;
		} else if (MainCanvas.consumeKeyPress(8)) {
			this.cursorIndex = (this.cursorIndex + 1) % count;
		}
		// The rectangle ends one pixel before the last row's bottom, so the tapped row is always 0
		// to count - 1.
		if (MainCanvas.pointerReleased && MainCanvas.isPointerInRect(this.x, this.y, this.width, count * this.rowHeight - 1)) {
			this.setCursor((MainCanvas.pointerY - this.y) / this.rowHeight, true);
		}
		super.update();
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(ScrollListPanel.palette[1]);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		MainCanvas.fontSmall.drawString(g, TextTables.optionLabels[3][2], MainCanvas.centerX, 4, 2);
		int row = 0;
		for (int group = 0; group < GameMidlet.serverHosts.length; ++group) {
			for (int i = 0; i < GameMidlet.serverHosts[group].length; ++i, ++row) {
				int rowY = this.y + row * this.rowHeight;
				if (row == this.cursorIndex) {
					ScrollListPanel.fillColorRect(this.x, rowY, this.width, this.rowHeight, ScrollListPanel.palette[2], g);
				}
				g.setColor(row == this.cursorIndex ? 0 : 0xFFFFFF);
				MainCanvas.fontTiny.drawString(g, GameMidlet.serverHosts[group][i] + ":" + GameMidlet.serverPorts[group][i], this.x + 4, rowY + 3, 0);
			}
		}
		super.paint(g);
	}
}
