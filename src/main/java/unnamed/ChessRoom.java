/*
 * Keeps a 9-by-10 board for a BoardRoom and draws it. A seat change lays out the opening position
 * before the base room starts the first player's turn. On the local player's turn, play moves the
 * cursor; fire on an own piece selects it, and fire on another point sends the move. The board
 * only changes when onNetworkEvent reports a move, which also passes the turn to the player id it
 * carries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The Chinese chess room. The first player plays red from the bottom rows. A move takes one of
 * the player's own pieces to a point not held by another of them; taking the other side's general
 * wins (the server decides).
 */
public final class ChessRoom extends BoardRoom {
	private static ChessRoom instance;
	// general, advisor, elephant, horse, chariot, cannon, soldier
	private static final String LETTERS = "KAEHRCP";
	/**
	 * Back-row codes by column, 1-based into LETTERS: R H E A K A E H R; black adds 7.
	 */
	private static final byte[] BACK_ROW = { 5, 4, 3, 2, 1, 2, 3, 4, 5 };
	// board[col][row]: 0 empty, 1..7 red pieces, 8..14 black pieces
	private byte[][] board = new byte[9][10];
	/**
	 * Both are -1 while no piece is selected.
	 */
	private int selectedX = -1;
	private int selectedY = -1;
	/**
	 * Target point of the last reported move, as row * 9 + col; -1 for none.
	 */
	private int lastTo = -1;

	public static ChessRoom getInstance() {
		return instance == null ? (instance = new ChessRoom()) : instance;
	}

	private ChessRoom() {
		super(4, 7);
	}

	/**
	 * Black fills row 0 (the general at column 4 is 8), red row 9, cannons rows 2 and 7 at columns
	 * 1 and 7, soldiers rows 3 and 6 on even columns.
	 */
	private static byte[][] newBoard() {
		byte[][] b = new byte[9][10];
		for (int x = 0; x < 9; ++x) {
			b[x][0] = (byte) (BACK_ROW[x] + 7);
			b[x][9] = BACK_ROW[x];
		}
		b[1][2] = b[7][2] = 13;
		b[1][7] = b[7][7] = 6;
		for (int x = 0; x < 9; x += 2) {
			b[x][3] = 14;
			b[x][6] = 7;
		}
		return b;
	}

	/**
	 * The board is reset first, so the base handler, which records firstId and starts that
	 * player's turn, works on a fresh game.
	 */
	public final void onSeatChanged(int playerId, int seat) {
		this.board = newBoard();
		this.selectedX = this.selectedY = this.lastTo = -1;
		super.onSeatChanged(playerId, seat);
	}

	public final void onNetworkEvent(int playerId, byte column, byte row, int value) {
		// -1 only stops the timer; no piece moves.
		if (value == -1) {
			startTurn(this, -1);
			return;
		}
		// column is the point moved from and row the point moved to, each as row * 9 + col
		this.board[row % 9][row / 9] = this.board[column % 9][column / 9];
		this.board[column % 9][column / 9] = 0;
		this.lastTo = row;
		++RoomScreen.counter;
		startTurn(this, value);
	}

	private boolean isMine(int piece) {
		if (piece == 0) {
			return false;
		}
		// Red codes 1..7 belong to firstId, black codes to the other player; 0 is never anyone's.
		return (piece <= 7) == (this.firstId == GameMidlet.player.id);
	}

	final void play() {
		int cell = cellSize();
		// The board is centred: 4.5 cells left of centerX and 5 cells above centerY.
		int left = MainCanvas.centerX - cell * 4 - cell / 2;
		int top = MainCanvas.centerY - cell * 5;
		moveCursor(9, 10, left, top, cell);
		if (MainCanvas.consumeKeyPress(5)) {
			byte piece = this.board[this.cursorX][this.cursorY];
			if (isMine(piece)) {
				this.selectedX = this.cursorX;
				this.selectedY = this.cursorY;
			} else if (this.selectedX != -1) {
				// Clearing the timed player stops play from running until onNetworkEvent passes
				// the turn back.
				startTurn(this, -1);
				ShopSender.getInstance().sendLayout(RoomScreen.roomId, RoomScreen.roomSlot, this.selectedX, this.selectedY, this.cursorX, this.cursorY, 0, 0);
				this.selectedX = this.selectedY = -1;
			}
		}
	}

	/**
	 * For 240x320, width gives 230 / 9 = 25 and height 230 / 10 = 23, so cells are 23.
	 */
	private static int cellSize() {
		int size = (MainCanvas.screenWidth - 10) / 9;
		if (size > (MainCanvas.screenHeight - 90) / 10) {
			size = (MainCanvas.screenHeight - 90) / 10;
		}
		return size;
	}

	public final void paintMatch(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x402010);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		int cell = cellSize();
		int left = MainCanvas.centerX - cell * 4 - cell / 2;
		int top = MainCanvas.centerY - cell * 5;
		int half = cell / 2;
		g.setColor(0xe0c080);
		g.fillRect(left, top, cell * 9, cell * 10);
		g.setColor(0x603010);
		// Lines run through cell centres, so pieces sit on the intersections.
		for (int y = 0; y < 10; ++y) {
			g.drawLine(left + half, top + half + y * cell, left + half + 8 * cell, top + half + y * cell);
		}
		for (int x = 0; x < 9; ++x) {
			// The river between rows 4 and 5 cuts the inner files.
			if (x == 0 || x == 8) {
				g.drawLine(left + half + x * cell, top + half, left + half + x * cell, top + half + 9 * cell);
			} else {
				g.drawLine(left + half + x * cell, top + half, left + half + x * cell, top + half + 4 * cell);
				g.drawLine(left + half + x * cell, top + half + 5 * cell, left + half + x * cell, top + half + 9 * cell);
			}
		}
		// the palaces
		g.drawLine(left + half + 3 * cell, top + half, left + half + 5 * cell, top + half + 2 * cell);
		g.drawLine(left + half + 5 * cell, top + half, left + half + 3 * cell, top + half + 2 * cell);
		g.drawLine(left + half + 3 * cell, top + half + 7 * cell, left + half + 5 * cell, top + half + 9 * cell);
		g.drawLine(left + half + 5 * cell, top + half + 7 * cell, left + half + 3 * cell, top + half + 9 * cell);
		for (int x = 0; x < 9; ++x) {
			for (int y = 0; y < 10; ++y) {
				byte piece = this.board[x][y];
				int cx = left + x * cell + 1;
				int cy = top + y * cell + 1;
				if (y * 9 + x == this.lastTo) {
					g.setColor(0x00c000);
					g.drawRect(cx - 1, cy - 1, cell - 1, cell - 1);
				}
				if (piece == 0) {
					continue;
				}
				g.setColor(0xfff0d0);
				g.fillArc(cx, cy, cell - 2, cell - 2, 0, 360);
				g.setColor(piece <= 7 ? 0xc00000 : 0);
				g.drawArc(cx, cy, cell - 3, cell - 3, 0, 360);
				// (piece - 1) % 7 gives both colours one letter: 12 gives 4, 'R'.
				String letter = String.valueOf(LETTERS.charAt((piece - 1) % 7));
				MainCanvas.fontSmall.drawString(g, letter, cx + cell / 2 - 1, cy + (cell - MainCanvas.fontSmall.getHeight()) / 2, 2);
			}
		}
		if (this.selectedX != -1) {
			g.setColor(0x0000ff);
			g.drawRect(left + this.selectedX * cell, top + this.selectedY * cell, cell - 1, cell - 1);
		}
		paintCursor(g, left, top, cell);
	}
}
