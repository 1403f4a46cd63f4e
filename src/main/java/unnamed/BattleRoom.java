package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The O-X room: two players take turns marking a 3 by 3 board; three in a row wins and a full
 * board is a draw (the server decides both).
 */
public final class BattleRoom extends RoomScreen {
	public static BattleRoom instance;
	// 0 empty, otherwise the id of the player who marked the cell
	private int[][] board = new int[3][3];
	private int firstId;
	private int cursorX = 1;
	private int cursorY = 1;
	private int winX = -1;
	private int winY = -1;

	public final void onSeatChanged(int playerId, int seat) {
		super.onSeatChanged(playerId, seat);
		this.board = new int[3][3];
		this.firstId = playerId;
		this.winX = this.winY = -1;
		RoomScreen.matchOver = true;
		RoomScreen.counter = 0;
		this.centerCommand = null;
		this.rightCommand = null;
		startTurn(this, playerId);
		init();
	}

	/**
	 * The turn timer follows the player whose turn it is; -1 stops it.
	 */
	static void startTurn(RoomScreen room, int playerId) {
		room.timedPlayerId = playerId;
		RoomScreen.timerStart = playerId == -1 ? 0L : System.currentTimeMillis();
		RoomScreen.clock = RoomScreen.timerStart;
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

	public final void update() {
		// The move keys are read before the base screen, which would run the left command on fire.
		if (RoomScreen.matchOver) {
			RoomScreen.clock = System.currentTimeMillis();
			play();
		}
		super.update();
		if (!RoomScreen.matchOver) {
			updateMenuLabels();
		}
	}

	private void play() {
		if (this.timedPlayerId != GameMidlet.player.id) {
			return;
		}
		if (MainCanvas.consumeKeyPress(4) && this.cursorX > 0) {
			--this.cursorX;
		}
		if (MainCanvas.consumeKeyPress(6) && this.cursorX < 2) {
			++this.cursorX;
		}
		if (MainCanvas.consumeKeyPress(2) && this.cursorY > 0) {
			--this.cursorY;
		}
		if (MainCanvas.consumeKeyPress(8) && this.cursorY < 2) {
			++this.cursorY;
		}
		int cell = cellSize();
		int left = MainCanvas.centerX - cell * 3 / 2;
		int top = MainCanvas.centerY - cell * 3 / 2;
		if (MainCanvas.pointerReleased && MainCanvas.isPointerInRect(left, top, cell * 3 - 1, cell * 3 - 1)) {
			this.cursorX = (MainCanvas.pointerX - left) / cell;
			this.cursorY = (MainCanvas.pointerY - top) / cell;
			MainCanvas.keyPressFlags[5] = true;
		}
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
		if (this.timedPlayerId == GameMidlet.player.id) {
			g.setColor(0xffff00);
			g.drawRect(left + this.cursorX * cell + 1, top + this.cursorY * cell + 1, cell - 3, cell - 3);
		}
	}

	public final void onChatEntered(String text) {
		sendChat(text);
	}
}
