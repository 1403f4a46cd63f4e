package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The map being shown (the town's regions, the home, the game room) and what is on it. The one
 * instance, MainCanvas.game, loads, updates and draws the map; the map's data and entities are
 * static. Positions are in map units (unitSize pixels each), tiles are tileSize units square;
 * collision 39 marks a walkable tile. The instance is also the focus command (the right soft key on
 * a focused player or building).
 */
public final class Game implements Action {
	public static final byte WALKABLE = 39;
	public static Point world = new Point();
	public static int mapId = -1;
	public static int mapWidth;
	public static int mapHeight;
	public static int tileSize = 24;
	public static short[] tiles = new short[0];
	public static byte[] collision = new byte[0];
	public static TileSheet tileSheet;
	// everything that moves or acts: players, buildings, creatures, vehicles, pets
	public static Vector entities = new Vector();
	// the fixed things drawn on the map: map objects, pickups, furniture
	public static Vector objects = new Vector();
	// both lists, sorted by depth, rebuilt on every paint
	public static Vector drawOrder = new Vector();
	// the home's names for the same two lists
	public static Vector players = entities;
	public static Vector drawables = objects;
	public static Entity focused;
	public static MenuItem focusCommand;
	public static MenuItem defaultMenu;
	public static Creature activeSeat;
	public static int selectedTarget = -1;
	public static Image[] icons = new Image[0];
	public static int mode;
	public static Image cursorImage;
	public static Image shadowImage;
	public static int gameId;
	// the game room's size in tiles (RoomMap)
	public static int rows;
	public static int cols;
	public static Vector notices;
	private static int region = -1;
	// a tap selected the focus; it stays until the player walks away from it
	private static boolean focusPinned;
	private static final int[] TILE_COLORS = {0x8fc8e8, 0x62a844, 0xc9a46a, 0x4e8a36, 0x9a7b5a, 0xd8c8a8};

	public Game() {
		focusCommand = new MenuItem("", this);
		ResourceLoader.open("/effect.av");
		shadowImage = ResourceLoader.loadImage("shadow");
		cursorImage = ResourceLoader.loadImage("hand");
		ResourceLoader.close();
	}

	/**
	 * The focus command: a focused player is selected and its invite menu opens; a focused
	 * building is entered.
	 */
	public final void run() {
		if (focused == null) {
			return;
		}
		if (focused.kind == 5) {
			ServerSender.getInstance().enterBuilding(focused.id);
			return;
		}
		if (focused instanceof Player) {
			TownScreen.selectedPlayer = (Player) focused;
			TownScreen.getInstance().buildInviteMenu();
		}
	}

	/**
	 * True when the region differs from the one shown; the new one is remembered.
	 */
	public static boolean changeRegion(byte regionId) {
		if (regionId == region) {
			return false;
		}
		region = regionId;
		return true;
	}

	/**
	 * Loads map number index (counted from 1): a fresh map with the local player on it. The
	 * region maps are open ground under a strip of sky; the home and the rooms then lay their own
	 * tiles over it.
	 */
	public final void load(int index) {
		mapId = index - 1;
		Entity.unitSize = Scale.factor;
		Entity.UNIT = Scale.factor;
		Entity.tileSize = tileSize * Scale.factor;
		mapWidth = 40;
		mapHeight = 14;
		tiles = new short[mapWidth * mapHeight];
		collision = new byte[mapWidth * mapHeight];
		for (int row = 0; row < mapHeight; row++) {
			for (int col = 0; col < mapWidth; col++) {
				int i = row * mapWidth + col;
				if (row < 3) {
					tiles[i] = 0;
					collision[i] = 48;
				} else {
					// a road through the middle of the ground, and darker grass in a pattern
					tiles[i] = (short) (row == mapHeight / 2 + 1 ? 2 : ((col * 7 + row * 3 + mapId) % 11 == 0 ? 3 : 1));
					collision[i] = WALKABLE;
				}
			}
		}
		tileSheet = null;
		entities.removeAllElements();
		objects.removeAllElements();
		focused = null;
		focusPinned = false;
		activeSeat = null;
		if (GameMidlet.player != null) {
			addPlayer(GameMidlet.player);
		}
		updateWorld();
		Camera camera = Camera.getInstance();
		camera.refresh(world);
		if (GameMidlet.player != null) {
			camera.follow(GameMidlet.player);
			camera.moveTo(camera.targetX, camera.targetY);
		}
	}

	/**
	 * Drops the focus and the selection when the map's screen is left.
	 */
	public final void clear() {
		focused = null;
		focusPinned = false;
		activeSeat = null;
	}

	private static void updateWorld() {
		world.x = mapWidth * tileSize * Entity.unitSize;
		world.y = mapHeight * tileSize * Entity.unitSize;
	}

	/**
	 * One frame: the town's input on the local player, every entity, players that left, the
	 * focus and the camera.
	 */
	public final void update() {
		updateWorld();
		if (MainCanvas.currentScene instanceof TownScreen && GameMidlet.player.state == 0) {
			GameMidlet.player.updateMovement();
		}
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = (Entity) entities.elementAt(i);
			if (entity instanceof Player && ((Player) entity).removed) {
				entities.removeElementAt(i--);
				if (focused == entity) {
					focused = null;
				}
				continue;
			}
			entity.update();
		}
		for (int i = 0; i < objects.size(); i++) {
			((Entity) objects.elementAt(i)).update();
		}
		if (MainCanvas.currentScene instanceof TownScreen) {
			updateFocus();
			updateActiveSeat();
		}
		if (GameMidlet.player != null) {
			Camera.getInstance().follow(GameMidlet.player);
		}
		Camera.getInstance().update();
	}

	/**
	 * Focuses the nearest other player or building within 40 units of the local player.
	 */
	private static void updateFocus() {
		Player me = GameMidlet.player;
		if (focusPinned && focused != null && MathUtil.distance(me.x, me.y, focused.x, focused.y) < 120) {
			return;
		}
		focusPinned = false;
		Entity best = null;
		int bestDistance = 40;
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = (Entity) entities.elementAt(i);
			if ((entity.kind == 0 && entity != me) || entity.kind == 5) {
				int d = MathUtil.distance(me.x, me.y, entity.x, entity.y);
				if (d < bestDistance) {
					best = entity;
					bestDistance = d;
				}
			}
		}
		if (best != focused) {
			focused = best;
			// a building shows its name on the right soft key (TownScreen writes a player's)
			focusCommand.label = best == null || best.name == null ? "" : best.name;
			TownScreen.selectedPlayer = best instanceof Player ? (Player) best : null;
		}
	}

	/**
	 * The creature nearest the local player, within 40 units, is the selected one that shows its
	 * growth bar and time.
	 */
	private static void updateActiveSeat() {
		Player me = GameMidlet.player;
		int bestDistance = 40;
		activeSeat = null;
		for (int i = 0; i < entities.size(); i++) {
			Object entity = entities.elementAt(i);
			if (entity instanceof Creature && !(entity instanceof Follower)) {
				Creature seat = (Creature) entity;
				int d = MathUtil.distance(me.x, me.y, seat.x, seat.y);
				if (d < bestDistance) {
					activeSeat = seat;
					bestDistance = d;
				}
			}
		}
	}

	/**
	 * Focuses an entity the player tapped.
	 */
	public static void focus(Entity entity) {
		focused = entity;
		focusPinned = true;
		TownScreen.selectedPlayer = entity instanceof Player ? (Player) entity : null;
	}

	/**
	 * The tiles in view, in map pixels: the graphics stay translated by the camera after this.
	 */
	public final void paintBackground(Graphics g) {
		Camera camera = Camera.getInstance();
		int size = tileSize * Entity.unitSize;
		g.setColor(TILE_COLORS[0]);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.translate(-camera.x, -camera.y);
		if (mapWidth == 0) {
			return;
		}
		int firstCol = camera.x / size < 0 ? 0 : camera.x / size;
		int firstRow = camera.y / size < 0 ? 0 : camera.y / size;
		for (int row = firstRow; row < mapHeight && row * size < camera.y + MainCanvas.screenHeight; row++) {
			for (int col = firstCol; col < mapWidth && col * size < camera.x + MainCanvas.screenWidth; col++) {
				int tile = tiles[row * mapWidth + col];
				if (tile < 0) {
					continue;
				}
				g.setColor(TILE_COLORS[tile % TILE_COLORS.length]);
				g.fillRect(col * size, row * size, size, size);
				if (tileSheet != null && tileSheet.image != null) {
					tileSheet.drawTile(tile, col * size, row * size, 0, g);
				}
			}
		}
	}

	/** The home's name for paintBackground. */
	public final void paintBack(Graphics g) {
		paintBackground(g);
	}

	/** The home's name for paintForeground. */
	public final void paintFront(Graphics g) {
		paintForeground(g);
	}

	/**
	 * Entities and objects in depth order, in map pixels, then the focus mark.
	 */
	public final void paintForeground(Graphics g) {
		Camera camera = Camera.getInstance();
		g.translate(-camera.x - g.getTranslateX(), -camera.y - g.getTranslateY());
		drawOrder.removeAllElements();
		for (int i = 0; i < entities.size(); i++) {
			drawOrder.addElement(entities.elementAt(i));
		}
		for (int i = 0; i < objects.size(); i++) {
			drawOrder.addElement(objects.elementAt(i));
		}
		sort(drawOrder);
		for (int i = 0; i < drawOrder.size(); i++) {
			((Entity) drawOrder.elementAt(i)).draw(g);
		}
		if (focused != null && focused.kind == 0) {
			int u = Entity.unitSize;
			int px = focused.x * u;
			int py = (focused.y - 50) * u;
			g.setColor(0xffff00);
			g.fillTriangle(px - 4 * u, py - 5 * u, px + 4 * u, py - 5 * u, px, py);
		}
	}

	/**
	 * What goes over the whole scene: the speech bubbles of the entities on the map.
	 */
	public static void paintOverlay(Graphics g) {
		Camera camera = Camera.getInstance();
		MainCanvas.resetClip(g);
		g.translate(-camera.x, -camera.y);
		for (int i = 0; i < entities.size(); i++) {
			Object entity = entities.elementAt(i);
			if (entity instanceof Walker && ((Walker) entity).bubble != null) {
				((Walker) entity).bubble.paint(g);
			}
		}
		MainCanvas.resetClip(g);
	}

	/**
	 * Sorts the entities by depth: lower on the map is drawn later.
	 */
	public static void sort(Vector list) {
		for (int i = 1; i < list.size(); i++) {
			Entity entity = (Entity) list.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((Entity) list.elementAt(j)).y > entity.y) {
				list.setElementAt(list.elementAt(j), j + 1);
				j--;
			}
			list.setElementAt(entity, j + 1);
		}
	}

	/** The home's name for sort. */
	public static void sortByDepth(Vector list) {
		sort(list);
	}

	/**
	 * The collision code of the tile under a map point; 0 outside the map.
	 */
	public static int tileAt(int x, int y) {
		if (!isInside(x, y)) {
			return 0;
		}
		return collision[y / tileSize * mapWidth + x / tileSize];
	}

	public static boolean isInside(int x, int y) {
		return x >= 0 && y >= 0 && x < mapWidth * tileSize && y < mapHeight * tileSize;
	}

	public static boolean isWalkable(int x, int y) {
		return tileAt(x, y) == WALKABLE;
	}

	/**
	 * Adds a player once; a player arriving on its vehicle gets the vehicle beside it.
	 */
	public static void addPlayer(Player player) {
		if (!entities.contains(player)) {
			entities.addElement(player);
		}
		if (player.vehicleId != -1 && findVehicle(player.id) == null) {
			entities.addElement(new Vehicle(player, player.vehicleId));
		}
	}

	public static void removePlayer(Player player) {
		entities.removeElement(player);
	}

	public static Player findPlayer(int id) {
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = (Entity) entities.elementAt(i);
			if (entity.kind == 0 && entity.id == id && entity instanceof Player) {
				return (Player) entity;
			}
		}
		return null;
	}

	/**
	 * The player whose body covers the map point, if any.
	 */
	public static Player playerAt(int x, int y) {
		for (int i = entities.size() - 1; i >= 0; i--) {
			Entity entity = (Entity) entities.elementAt(i);
			if (entity.kind == 0 && entity instanceof Player && MathUtil.abs(entity.x - x) <= 10 && y <= entity.y + 4 && y >= entity.y - 40) {
				return (Player) entity;
			}
		}
		return null;
	}

	public static Follower findFollower(int playerId) {
		for (int i = 0; i < entities.size(); i++) {
			Object entity = entities.elementAt(i);
			if (entity instanceof Follower && ((Follower) entity).target2.id == playerId) {
				return (Follower) entity;
			}
		}
		return null;
	}

	public static Vehicle findVehicle(int playerId) {
		for (int i = 0; i < entities.size(); i++) {
			Object entity = entities.elementAt(i);
			if (entity instanceof Vehicle && ((Vehicle) entity).rider.id == playerId) {
				return (Vehicle) entity;
			}
		}
		return null;
	}
}
