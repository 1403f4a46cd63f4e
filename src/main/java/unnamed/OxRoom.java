package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The O-X room: two players take turns marking a 3 by 3 board; three in a row wins and a full
 * board is a draw (the server decides both).
 */
public final class OxRoom extends BoardRoom {
	public static OxRoom instance;
	// 0 empty, otherwise the id of the player who marked the cell
	private int[][] board = new int[3][3];
	private int winX = -1;
	private int winY = -1;

	OxRoom() {
		super(1, 1);
	}

	public final void onSeatChanged(int playerId, int seat) {
		this.board = new int[3][3];
		this.winX = this.winY = -1;
		super.onSeatChanged(playerId, seat);
	}

	public final void onNetworkEvent(int playerId, byte column, byte row, int value) {
		if (column < 0 || row < 0) {
			return;
		}
		if (value == -1) {
			// the winning cell
			this.winX = column;
			this.winY = row;
			startTurn(this, -1);
			return;
		}
		this.board[column][row] = playerId;
		++RoomScreen.counter;
		startTurn(this, value);
	}

	final void play() {
		int cell = cellSize();
		int left = MainCanvas.centerX - cell * 3 / 2;
		int top = MainCanvas.centerY - cell * 3 / 2;
		moveCursor(3, 3, left, top, cell);
		if (MainCanvas.consumeKeyPress(5) && this.board[this.cursorX][this.cursorY] == 0) {
			// The move waits for the server's answer before it is shown.
			startTurn(this, -1);
			ShopSender.getInstance().sendStatus(RoomScreen.roomId, RoomScreen.roomSlot, (byte) this.cursorX, (byte) this.cursorY);
		}
	}

	private static int cellSize() {
		int size = (MainCanvas.screenWidth - 40) / 3;
		if (size > (MainCanvas.screenHeight - 110) / 3) {
			size = (MainCanvas.screenHeight - 110) / 3;
		}
		return size;
	}

	public final void paintMatch(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x204020);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		int cell = cellSize();
		int left = MainCanvas.centerX - cell * 3 / 2;
		int top = MainCanvas.centerY - cell * 3 / 2;
		g.setColor(0xffffff);
		for (int i = 1; i < 3; ++i) {
			g.fillRect(left + i * cell - 1, top, 2, cell * 3);
			g.fillRect(left, top + i * cell - 1, cell * 3, 2);
		}
		for (int x = 0; x < 3; ++x) {
			for (int y = 0; y < 3; ++y) {
				int cx = left + x * cell;
				int cy = top + y * cell;
				if (x == this.winX && y == this.winY) {
					g.setColor(0x806000);
					g.fillRect(cx + 2, cy + 2, cell - 4, cell - 4);
				}
				if (this.board[x][y] == 0) {
					continue;
				}
				int pad = cell / 5;
				if (this.board[x][y] == this.firstId) {
					// the first player plays O
					g.setColor(0x40a0ff);
					g.drawArc(cx + pad, cy + pad, cell - 2 * pad, cell - 2 * pad, 0, 360);
					g.drawArc(cx + pad + 1, cy + pad + 1, cell - 2 * pad - 2, cell - 2 * pad - 2, 0, 360);
				} else {
					g.setColor(0xff4040);
					g.drawLine(cx + pad, cy + pad, cx + cell - pad, cy + cell - pad);
					g.drawLine(cx + pad + 1, cy + pad, cx + cell - pad + 1, cy + cell - pad);
					g.drawLine(cx + cell - pad, cy + pad, cx + pad, cy + cell - pad);
					g.drawLine(cx + cell - pad + 1, cy + pad, cx + pad + 1, cy + cell - pad);
				}
			}
		}
		paintCursor(g, left, top, cell);
	}
}
