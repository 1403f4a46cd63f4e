package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * A room played on a board of cells (OxRoom, ChessRoom): the player whose turn it is moves a
 * cursor over the cells with the arrow keys or a tap, and fire plays the cell under it.
 */
abstract class BoardRoom extends RoomScreen {
	protected int firstId;
	protected int cursorX;
	protected int cursorY;

	BoardRoom(int cursorX, int cursorY) {
		this.cursorX = cursorX;
		this.cursorY = cursorY;
	}

	public void onSeatChanged(int playerId, int seat) {
		super.onSeatChanged(playerId, seat);
		this.firstId = playerId;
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

	public final void update() {
		// The move keys are read before the base screen, which would run the left command on fire.
		if (RoomScreen.matchOver) {
			RoomScreen.clock = System.currentTimeMillis();
			if (this.timedPlayerId == GameMidlet.player.id) {
				play();
			}
		}
		super.update();
		if (!RoomScreen.matchOver) {
			updateMenuLabels();
		}
	}

	/** The own turn's keys and taps. */
	abstract void play();

	/**
	 * Moves the cursor over columns by rows cells of the given size from left, top with the arrow
	 * keys, or to a tapped cell, which also presses fire.
	 */
	final void moveCursor(int columns, int rows, int left, int top, int cell) {
		if (MainCanvas.consumeKeyPress(4) && this.cursorX > 0) {
			--this.cursorX;
		}
		if (MainCanvas.consumeKeyPress(6) && this.cursorX < columns - 1) {
			++this.cursorX;
		}
		if (MainCanvas.consumeKeyPress(2) && this.cursorY > 0) {
			--this.cursorY;
		}
		if (MainCanvas.consumeKeyPress(8) && this.cursorY < rows - 1) {
			++this.cursorY;
		}
		if (MainCanvas.pointerReleased && MainCanvas.isPointerInRect(left, top, cell * columns - 1, cell * rows - 1)) {
			this.cursorX = (MainCanvas.pointerX - left) / cell;
			this.cursorY = (MainCanvas.pointerY - top) / cell;
			MainCanvas.keyPressFlags[5] = true;
		}
	}

	/** The cursor, on the own turn. */
	final void paintCursor(Graphics g, int left, int top, int cell) {
		if (this.timedPlayerId == GameMidlet.player.id) {
			g.setColor(0xffff00);
			g.drawRect(left + this.cursorX * cell + 1, top + this.cursorY * cell + 1, cell - 3, cell - 3);
		}
	}

	public final void onChatEntered(String text) {
		sendChat(text);
	}
}
