package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * A player: on the town and home maps it walks a path of waypoints towards targetX/targetY, and in
 * the game rooms it is a seat (id -1 for an empty one). The local player is GameMidlet.player;
 * its currencies are the account balances (0 main account, 1 farm account, 2 gold, -1 hidden).
 */
public final class Player extends Walker {
	// map units walked per frame
	private static final int WALK_SPEED = 3;
	// frames between two move reports while a key is held
	private static final int SEND_INTERVAL = 6;

	public int[] currencies = new int[3];
	public Vector items = new Vector();
	public Vector path = new Vector();
	public int pathStep = -1;
	public int targetX;
	public int targetY;
	public byte facing;
	public boolean needsPlacement;
	public boolean removed;
	public boolean busy;
	public boolean hidden;
	public boolean ready;
	public int pose;
	public int actionId;
	public int prevActionId;
	public int actionFrame;
	public int emotion = -1;
	private int emotionTimer;
	public int animId;
	public int healthPercent = 100;
	public short vehicleId = -1;
	public int farmId = -1;
	public byte homeType = -1;
	public int giftItemId;
	public int initiatorId = -1;
	public int receiverId = -1;
	public short interactionValue;
	public byte rank;
	public short badgeId = -1;
	public int rankIcon = -1;
	// the player's picture in the game rooms
	public short iconId = -1;
	public int planLevel;
	public Vector queue;
	public int queueIndex;
	public int messageDelay;
	public int experience;
	public int level = 1;
	public String levelText = "";
	public String nickname = "";
	public int offsetY;
	public int status;
	public int score;
	public String statusText = "";
	public Vector skills = new Vector();
	// body colours worked out from the worn items by refreshAppearance
	private int[] layers = new int[0];
	private boolean walking;
	private int sendTick;

	public Player() {
		this.kind = 0;
		this.speed = WALK_SPEED;
		this.name = "";
	}

	public final int getMoney() {
		return this.currencies[0];
	}

	public final void setMoney(int money) {
		this.currencies[0] = money;
	}

	public final void setName(String name) {
		this.name = name;
		this.nickname = name.length() > 10 ? name.substring(0, 10) + ".." : name;
	}

	/**
	 * The level follows the experience: 1000 points a level.
	 */
	public final void setExperience(int experience) {
		this.experience = experience;
		this.level = 1 + experience / 1000;
		this.levelText = "เลเวล " + this.level;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final void setStatusText(String text) {
		this.statusText = text;
	}

	public final void setState(byte state) {
		this.state = state;
		this.actionFrame = 0;
	}

	public final void addSkill(Skill skill) {
		this.skills.addElement(skill);
	}

	public final void addItem(InvItem item) {
		this.items.addElement(item);
	}

	public final void wearItem(InvItem item) {
		this.items.addElement(item);
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		this.targetX = x;
		this.targetY = y;
	}

	/**
	 * Shows an emotion icon over the head for about three seconds.
	 */
	public final void setEmotion(byte emotion) {
		this.emotion = emotion;
		this.emotionTimer = 60;
	}

	public final void setAction(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * Mounts the vehicle: a vehicle entity rides along under the player.
	 */
	public final void setVehicle(short itemId) {
		Vehicle old = Game.findVehicle(this.id);
		if (old != null) {
			Game.entities.removeElement(old);
		}
		this.vehicleId = itemId;
		Game.entities.addElement(new Vehicle(this, itemId));
	}

	/**
	 * Rebuilds the drawn body from the worn items, one colour band per item in item order. draw
	 * runs it too, so the body follows items however they change.
	 */
	public final void refreshAppearance() {
		if (this.layers.length != this.items.size()) {
			this.layers = new int[this.items.size()];
		}
		for (int i = 0; i < this.layers.length; i++) {
			int itemId = ((InvItem) this.items.elementAt(i)).itemId;
			this.layers[i] = (itemId * 0x2f1b3d + 0x406080) & 0xffffff;
		}
	}

	public final void clearPath() {
		this.path.removeAllElements();
		this.targetX = this.x;
		this.targetY = this.y;
		this.walking = false;
	}

	/**
	 * Leaving the map: the path, bubble, vehicle and pet go; Game drops the player itself.
	 */
	public final void leave() {
		clearPath();
		this.bubble = null;
		Vehicle vehicle = Game.findVehicle(this.id);
		if (vehicle != null) {
			Game.entities.removeElement(vehicle);
		}
		Follower follower = Game.findFollower(this.id);
		if (follower != null) {
			Game.entities.removeElement(follower);
		}
	}

	/**
	 * The local player's input: held direction keys walk a step ahead, a tap on the map walks to
	 * the tapped point (or focuses the player tapped). Moves are reported through
	 * TownScreen.moveTo, which sends only in the town.
	 */
	public final void updateMovement() {
		int dx = 0;
		int dy = 0;
		if (MainCanvas.keyDownFlags[4]) {
			dx = -1;
		} else if (MainCanvas.keyDownFlags[6]) {
			dx = 1;
		}
		if (MainCanvas.keyDownFlags[2]) {
			dy = -1;
		} else if (MainCanvas.keyDownFlags[8]) {
			dy = 1;
		}
		if (dx != 0 || dy != 0) {
			if (dx != 0) {
				this.direction = dx < 0 ? LEFT : 0;
				this.facing = this.direction;
			}
			this.path.removeAllElements();
			int nx = this.x + dx * this.speed * 4;
			int ny = this.y + dy * this.speed * 4;
			if (Game.isWalkable(nx, ny)) {
				this.targetX = nx;
				this.targetY = ny;
			} else {
				this.targetX = this.x;
				this.targetY = this.y;
			}
			if (!this.walking || ++this.sendTick >= SEND_INTERVAL) {
				this.sendTick = 0;
				TownScreen.moveTo(this.targetX, this.targetY, this.direction);
			}
			this.walking = true;
			return;
		}
		if (this.walking) {
			this.walking = false;
			TownScreen.moveTo(this.targetX, this.targetY, this.direction);
		}
		if (MainCanvas.pointerReleased && MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.bottomPadding) {
			int wx = (MainCanvas.pointerX + Camera.getInstance().x) / unitSize;
			int wy = (MainCanvas.pointerY + Camera.getInstance().y) / unitSize;
			Player touched = Game.playerAt(wx, wy);
			if (touched != null && touched != this) {
				Game.focus(touched);
				return;
			}
			if (Game.isWalkable(wx, wy)) {
				this.path.removeAllElements();
				this.direction = wx < this.x ? LEFT : 0;
				this.facing = this.direction;
				this.targetX = wx;
				this.targetY = wy;
				TownScreen.moveTo(wx, wy, this.direction);
			}
		}
	}

	/**
	 * Walks towards the target, taking the queued waypoints in turn, and runs the emotion, action
	 * and queue timers.
	 */
	public final void update() {
		super.update();
		if (this.path.size() > 0) {
			Waypoint next = (Waypoint) this.path.elementAt(0);
			this.targetX = next.x;
			this.targetY = next.y;
		}
		int dx = this.targetX - this.x;
		int dy = this.targetY - this.y;
		if (dx != 0 || dy != 0) {
			int step = this.speed;
			this.x += dx > step ? step : (dx < -step ? -step : dx);
			this.y += dy > step ? step : (dy < -step ? -step : dy);
			if (dx != 0) {
				this.facing = dx < 0 ? LEFT : 0;
			}
			this.frame++;
		} else {
			this.frame = 0;
			if (this.path.size() > 0) {
				Waypoint reached = (Waypoint) this.path.elementAt(0);
				this.path.removeElementAt(0);
				if (this.path.size() == 0) {
					this.direction = (byte) reached.direction;
					this.facing = this.direction;
				}
			}
		}
		if (this.emotionTimer > 0 && --this.emotionTimer == 0) {
			this.emotion = -1;
		}
		this.actionFrame++;
		// an interaction of the town (TownScreen.requestTrade: -3, -2, 8, 9, 12) plays for about
		// three seconds, then the player is free for the menus again
		if ((this.state < 0 || this.state >= 8) && this.actionFrame >= 60) {
			this.state = 0;
		}
		if (this.queue != null && this.actionFrame >= 20) {
			if (this.queueIndex < this.queue.size()) {
				setAction(((Integer) this.queue.elementAt(this.queueIndex++)).intValue());
				this.actionFrame = 0;
			} else {
				this.queue = null;
			}
		}
	}

	public final void draw(Graphics g) {
		if (this.hidden) {
			return;
		}
		// the settings' first row ("ชื่อ") shows or hides the players' names
		draw(g, this.x * unitSize, this.y * unitSize, AvatarSettings.getInstance().slotValues[0] == 0);
		super.draw(g);
	}

	/**
	 * Draws the body standing at (px, py) in pixels, with the name under it when withName is set.
	 */
	public final void draw(Graphics g, int px, int py, boolean withName) {
		refreshAppearance();
		int u = unitSize;
		int top = py + this.offsetY * u;
		// a step bob while walking, a hop while an action plays
		if ((this.frame & 4) != 0) {
			top -= u;
		}
		if (this.actionId != 0 && (this.actionFrame & 8) != 0) {
			top -= 2 * u;
		}
		g.setColor(0x303030);
		g.fillArc(px - 8 * u, py - 2 * u, 16 * u, 5 * u, 0, 360);
		g.setColor(0xf0c8a0);
		g.fillArc(px - 5 * u, top - 36 * u, 10 * u, 10 * u, 0, 360);
		int bodyColor = this.layers.length > 0 ? this.layers[0] : 0x3070c0;
		int legColor = this.layers.length > 1 ? this.layers[1] : 0x404040;
		g.setColor(bodyColor);
		g.fillRect(px - 5 * u, top - 26 * u, 10 * u, 14 * u);
		g.setColor(legColor);
		g.fillRect(px - 5 * u, top - 12 * u, 10 * u, 11 * u);
		for (int i = 2; i < this.layers.length && i < 6; i++) {
			g.setColor(this.layers[i]);
			g.fillRect(px - 5 * u, top - (26 - 3 * (i - 2)) * u, 10 * u, u);
		}
		// the eye on the facing side
		g.setColor(0);
		g.fillRect(px + (this.facing == LEFT ? -3 : 2) * u, top - 33 * u, u, u);
		if (this.emotion >= 0 && TownScreen.icons != null) {
			TownScreen.icons.drawFrame(this.emotion, px, top - 40 * u, 0, 33, g);
		}
		if (withName) {
			int color = this.id == GameMidlet.player.id ? 0xffff00 : 0xffffff;
			g.setColor(color);
			String shown = this.nickname.length() > 0 ? this.nickname : this.name;
			MainCanvas.fontSmall.drawString(g, shown, px, py + 2 * u, 2);
			// the badge (TownScreen.setBadge: an image of the data table) before the name
			if (this.badgeId >= 0) {
				DataTable.drawIcon(g, this.badgeId, px - MainCanvas.fontSmall.stringWidth(shown) / 2 - 2, py + 2 * u, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	/**
	 * The room seat's status line (score or status text) under the player.
	 */
	public final void drawStatus(Graphics g, int px, int py) {
		String text = this.statusText.length() > 0 ? this.statusText : (this.score != 0 ? String.valueOf(this.score) : "");
		if (text.length() > 0) {
			MainCanvas.fontSmall.drawString(g, text, px, py + 14 * unitSize, 2);
		}
	}
}
