package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The shooting room for two to four players. The sight swings across the target; in turn each
 * player shoots (the nearer the centre, the more points) or passes with Next. After three turns
 * each, the highest score wins and a shared top score is a draw (the server decides).
 */
public final class MatchScreen extends RoomScreen {
	public static MatchScreen instance;
	private static final int SPAN = 8;
	private Hashtable scores = new Hashtable();
	private MenuItem nextMenu;
	private int sight;
	private int step = 1;
	private int lastShot = -1;

	public static MatchScreen getInstance() {
		return instance == null ? (instance = new MatchScreen()) : instance;
	}

	private MatchScreen() {
		this.nextMenu = new MenuItem("ต่อไป", new NextAction(this));
	}

	public final void onSeatChanged(int playerId, int seat) {
		super.onSeatChanged(playerId, seat);
		this.scores = new Hashtable();
		this.lastShot = -1;
		RoomScreen.matchOver = true;
		RoomScreen.counter = 0;
		OxRoom.startTurn(this, playerId);
		init();
	}

	public final void onNetworkEvent(int playerId, byte column, byte row, int value) {
		if (value == -1 && column < 0) {
			OxRoom.startTurn(this, -1);
			return;
		}
		// column is where the shot went (-1 for a pass) and row the points it made
		Player player = RoomScreen.findPlayer(playerId);
		Integer old = (Integer) this.scores.get(new Integer(playerId));
		int total = (old == null ? 0 : old.intValue()) + row;
		this.scores.put(new Integer(playerId), new Integer(total));
		if (player != null) {
			player.setScore(total);
			player.setStatusText(String.valueOf(total));
		}
		if (column >= 0) {
			this.lastShot = column;
			RoomScreen.showValueAt(playerId, row);
		}
		++RoomScreen.counter;
		OxRoom.startTurn(this, value);
	}

	/**
	 * Shoot: the sight's place goes to the server.
	 */
	final void shoot() {
		OxRoom.startTurn(this, -1);
		ShopSender.getInstance().sendStatus(RoomScreen.roomId, RoomScreen.roomSlot, (byte) this.sight, (byte) 0);
	}

	/**
	 * Next: the turn passes without a shot.
	 */
	final void pass() {
		OxRoom.startTurn(this, -1);
		ShopSender.getInstance().sendSave();
	}

	public final void update() {
		super.update();
		if (!RoomScreen.matchOver) {
			updateMenuLabels();
			return;
		}
		RoomScreen.clock = System.currentTimeMillis();
		if (MainCanvas.frameCounter % 2 == 0) {
			this.sight += this.step;
			if (this.sight <= 0 || this.sight >= SPAN) {
				this.step = -this.step;
			}
		}
		if (this.timedPlayerId == GameMidlet.player.id) {
			this.centerCommand = RoomScreen.actionMenu;
			this.rightCommand = this.nextMenu;
		} else {
			this.centerCommand = null;
			this.rightCommand = null;
		}
	}

	public final void paintMatch(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x203040);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		int radius = MainCanvas.screenWidth / 5;
		if (radius > MainCanvas.screenHeight / 6) {
			radius = MainCanvas.screenHeight / 6;
		}
		int[] colors = { 0xffffff, 0xff0000, 0xffffff, 0xff0000 };
		for (int i = 0; i < 4; ++i) {
			int r = radius * (4 - i) / 4;
			g.setColor(colors[i]);
			g.fillArc(MainCanvas.centerX - r, MainCanvas.centerY - 20 - r, 2 * r, 2 * r, 0, 360);
		}
		int width = radius * 2;
		int left = MainCanvas.centerX - radius;
		if (this.lastShot != -1) {
			g.setColor(0);
			g.fillRect(left + this.lastShot * width / SPAN - 2, MainCanvas.centerY - 22, 5, 5);
		}
		if (RoomScreen.timerStart != 0L) {
			int x = left + this.sight * width / SPAN;
			g.setColor(0x00ff00);
			g.drawLine(x, MainCanvas.centerY - 20 - radius - 4, x, MainCanvas.centerY - 20 + radius + 4);
			g.drawArc(x - 5, MainCanvas.centerY - 25, 10, 10, 0, 360);
		}
	}

	public final void onChatEntered(String text) {
		sendChat(text);
	}
}
