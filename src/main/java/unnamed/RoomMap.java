package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The game room's floor (MainCanvas.roomMap): a small hall round a table, with the four seats
 * the room's players stand at. Map numbers count from 1, like Game.load.
 */
public final class RoomMap {
	// seat positions in map units: two seats on each side of the table
	private static final int[][] SEATS = { { 60, 100 }, { 180, 100 }, { 60, 160 }, { 180, 160 } };

	public final void load(int index) {
		Game.gameId = index - 1;
		Game.cols = 10;
		Game.rows = 9;
		for (int i = 0; i < SEATS.length; ++i) {
			RoomScreen.seatPositions.addElement(new Point(SEATS[i][0], SEATS[i][1]));
			RoomScreen.nameSpots.addElement(new Point(SEATS[i][0], SEATS[i][1]));
		}
	}

	/**
	 * Draws in map pixels; the graphics are already translated by the camera.
	 */
	public final void paint(Graphics g) {
		int f = Scale.factor;
		int width = Game.cols * Game.tileSize * f;
		int height = Game.rows * Game.tileSize * f;
		g.setColor(0x6b4a2b);
		g.fillRect(0, 0, width, height);
		g.setColor(0x5a3d22);
		for (int x = 0; x < width; x += Game.tileSize * f) {
			g.drawLine(x, 0, x, height);
		}
		// the wall
		g.setColor(0x8fa8c8);
		g.fillRect(0, 0, width, 40 * f);
		// the table between the seats
		g.setColor(0x2f7a3a);
		g.fillRoundRect(90 * f, 105 * f, 60 * f, 45 * f, 10 * f, 10 * f);
		g.setColor(0x1f4a20);
		g.drawRoundRect(90 * f, 105 * f, 60 * f, 45 * f, 10 * f, 10 * f);
	}
}
