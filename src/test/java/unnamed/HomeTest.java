/*
 * Tests of the home scene, driven through Harness as a player would: each test registers a fresh
 * player in the town, walks to the home building (id 1) and uses its menu to reach its own or a
 * friend's home. The tests cover walking and leaving, friend visits, buying, moving, turning and
 * selling furniture, floor changes that are saved or rolled back, and a password lock with a kick.
 * A Peer client sends and reads raw packets so both sides of a visit can be checked. The helpers
 * share `home`, the AvatarMapScene singleton, and read its private fields by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The home, entered from the town's home building. */
public class HomeTest {
	/**
	 * The scene singleton; the tests check the current scene against it by identity.
	 */
	AvatarMapScene home;

	@Before
	public void up() throws Exception {
		enterTown(newName(), "pw", true);
		// Cleared so that Harness.session() in another test class makes its own player instead of
		// reusing this one, which may be left inside a home.
		sessionName = null;
		home = AvatarMapScene.getInstance();
	}

	/** Walks to the town's home building and opens its menu. */
	private static void homeMenu() {
		// Standing at this point gives the home building the focus, which the next wait checks.
		walkTo(135, 168);
		waitFor("the home focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == 1, 3000);
		key(-5);
		waitMenu("เข้าบ้านตัวเอง");
	}

	private void ownHome() {
		homeMenu();
		choose("เข้าบ้านตัวเอง");
		// Waiting for no dialog as well lets the loading dialog close before the test goes on.
		waitFor("the home", () -> MainCanvas.currentScene == home && MainCanvas.activeDialog == null, 8000);
	}

	/** The home's options menu (right soft key), then the entry. */
	private static void option(String... path) {
		key(-7);
		for (String label : path) {
			waitMenu(label);
			choose(label);
		}
	}

	/**
	 * The private Vector of placed furniture, each entry a Position in pixels.
	 */
	private Vector items() {
		return (Vector) field(home, AvatarMapScene.class, "items");
	}

	/**
	 * Moves the placement cursor one tile per key press, first vertically, then horizontally. Each
	 * axis is capped at 20 presses, so a cursor that doesn't move ends in the assertion below
	 * instead of an endless loop. For example, from (5,3) to (2,4) this presses -2 once, then -3
	 * three times.
	 */
	private static void cursorTo(int tx, int ty) {
		AvatarMapScene s = AvatarMapScene.instance;
		for (int n = 0; n < 20 && AvatarMapScene.getTileY(s) != ty; n++) {
			key(ty < AvatarMapScene.getTileY(s) ? -1 : -2);
		}
		for (int n = 0; n < 20 && AvatarMapScene.getTileX(s) != tx; n++) {
			key(tx < AvatarMapScene.getTileX(s) ? -3 : -4);
		}
		assertEquals(tx + "," + ty, AvatarMapScene.getTileX(s) + "," + AvatarMapScene.getTileY(s));
	}

	/**
	 * The collision map is row-major: tile (2,4) on a map 10 wide is entry 42.
	 */
	private static byte collision(int tx, int ty) {
		return Game.collision[ty * Game.mapWidth + tx];
	}

	@Test
	public void ownHomeLoadsWalksAndLeaves() {
		ownHome();
		Player me = GameMidlet.player;
		int x = me.x, y = me.y;
		// Holding the key for 600 ms gives the game loop time to take at least one step.
		MainCanvas.instance.keyPressed(-1);
		sleep(600);
		MainCanvas.instance.keyReleased(-1);
		waitFor("a step", () -> me.x != x || me.y != y, 3000);
		option("ต้องการออก");
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 8000);
	}

	@Test
	public void friendsHomeWithNoFriendShowsItsMessage() {
		homeMenu();
		choose("เยี่ยมบ้านเพื่อน");
		// A dialog that is not waiting is the server's message rather than the loading dialog.
		waitFor("a message", () -> dialogText() != null && !MainCanvas.activeDialog.waiting, 8000);
		assertNotEquals("", dialogText());
		dismiss();
		assertSame(TownScreen.getInstance(), MainCanvas.currentScene);
	}

	@Test
	public void aFriendChosenInTheListHasItsHomeVisited() throws Exception {
		Player me = GameMidlet.player;
		try (Peer peer = new Peer(newName())) {
			acceptFriendRequest(peer);
			// This dialog confirms that the friend request was accepted; the right soft key then
			// leaves the Hud for the town.
			waitDialog(peer.name + " ตกลง");
			dismiss();
			key(-7);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
			homeMenu();
			choose("เยี่ยมบ้านเพื่อน");
			waitFor("the friend list", () -> MainCanvas.currentScene == Chat.getInstance() && MainCanvas.activeDialog == null, 8000);
			int index = -1;
			for (int i = 0; i < Chat.targets.size(); i++) {
				if (((Player) Chat.targets.elementAt(i)).id == peer.id) {
					index = i;
				}
			}
			assertTrue("the friend is listed", index >= 0);
			// Moves the list selection down to the peer's row, then the left soft key asks to
			// visit that friend's home.
			while (Chat.getInstance().selectedIndex != index) {
				key(-2);
			}
			key(-6);
			waitFor("the friend's home", () -> MainCanvas.currentScene == home && MainCanvas.activeDialog == null
					&& (Integer) field(home, AvatarMapScene.class, "ownerId") == peer.id, 8000);
			// a visitor may only leave
			key(-7);
			// The options menu must hold exactly one entry, the exit.
			assertEquals("ต้องการออก", menuLabels());
		}
	}

	@Test
	public void furnitureIsBoughtOnFreeFloorMovedTurnedAndSold() {
		ownHome();
		Player me = GameMidlet.player;
		int coin = me.currencies[0];
		option("ตกแต่งบ้าน", "ซื้อเครื่องเรือน");
		waitMenu("เฟอร์นิเจอร์");
		choose("เฟอร์นิเจอร์");
		waitFor("the furniture grid", () -> menuLabels() != null, 3000);
		key(-5);
		// The grid's selected index points into DataTable.furniture; the checks below need a coin
		// price and floor placement (1).
		FurnitureDef def = (FurnitureDef) DataTable.furniture.elementAt(AvatarMapScene.getSelectedIndex(home));
		assertTrue(def.coinPrice > 0 && def.placement == 1);
		// on the wall it is refused
		cursorTo(3, 1);
		key(-6);
		waitDialog("ไม่สามารถวางตรงนี้ได้");
		dismiss();
		// on free floor it is paid with coin and placed
		cursorTo(2, 4);
		key(-6);
		// The question may be a plain yes/no or a choice of currency; either way the option chosen
		// pays with coin.
		assertTrue(dialogOptions(), dialogOptions().indexOf("เหรียญ") >= 0);
		choose(dialogOptions().startsWith("ใช่") ? "ใช่" : "เหรียญ");
		waitFor("the bought item", () -> items().size() == 1 && me.currencies[0] == coin - def.coinPrice, 8000);
		Position p = (Position) items().elementAt(0);
		assertEquals(def.id, p.itemId);
		// Positions are stored in pixels at 24 per tile, so x = 48 reads as tile 2.
		assertEquals("2,4", p.x / 24 + "," + p.y / 24);
		// The footprint's last point is checked: once the item is placed, its tile must no longer
		// hold 39, the value the test expects on a free tile.
		Point foot = (Point) def.footprint.elementAt(def.footprint.size() - 1);
		assertNotEquals(39, collision(2 + foot.x, 4 + foot.y));
		// the grid and then its categories close
		while (menuLabels() != null) {
			key(-7);
		}
		// move and sell: an empty tile has nothing to select
		option("ตกแต่งบ้าน", "เคลื่อนย้ายและขาย");
		cursorTo(6, 3);
		key(-6);
		waitDialog("ไม่มีสิ่งใด ณ ตรงนี้");
		dismiss();
		cursorTo(2, 4);
		key(-6);
		waitMenu("ย้าย");
		choose("ย้าย");
		cursorTo(2, 5);
		key(-6);
		waitFor("the moved item", () -> items().size() == 1 && ((Position) items().elementAt(0)).y / 24 == 5
				&& MainCanvas.activeDialog == null, 8000);
		// After the move, the old tile is free again and the new one is taken.
		assertEquals(39, collision(2 + foot.x, 4 + foot.y));
		assertNotEquals(39, collision(2 + foot.x, 5 + foot.y));
		key(-6);
		waitMenu("หมุนทิศ");
		choose("หมุนทิศ");
		waitFor("the turned item", () -> items().size() == 1 && ((Position) items().elementAt(0)).direction == 1, 8000);
		int before = me.currencies[0];
		key(-6);
		waitMenu("ขาย");
		choose("ขาย");
		waitFor("the sold item", () -> items().isEmpty() && me.currencies[0] > before, 8000);
		// After the sale, every tile of the footprint at its last row must be free again.
		for (int i = 0; i < def.footprint.size(); i++) {
			Point f = (Point) def.footprint.elementAt(i);
			assertEquals("the footprint is freed", 39, collision(2 + f.x, 5 + f.y));
		}
	}

	@Test
	public void aTapOffTheMapWhilePlacingKeepsTheCursor() {
		ownHome();
		option("ตกแต่งบ้าน", "ซื้อเครื่องเรือน");
		waitMenu("ของตกแต่ง");
		choose("ของตกแต่ง");
		waitFor("the decoration grid", () -> menuLabels() != null, 3000);
		key(-5);
		String at = AvatarMapScene.getTileX(home) + "," + AvatarMapScene.getTileY(home);
		// Two pixels above the bottom of the screen lies below the map, so the cursor must stay
		// where it was.
		tap(MainCanvas.centerX, MainCanvas.screenHeight - 2);
		assertEquals("a tap below the map", at, AvatarMapScene.getTileX(home) + "," + AvatarMapScene.getTileY(home));
	}

	/** Chooses the tile type in the open grid, puts it at the cursor and finishes: the save question shows. */
	private void placeTileType(int type) {
		TileType t = AvatarMapScene.getTileTypes(home)[type];
		// The entry's label is built as the grid builds it: the name plus the formatted price
		// range.
		choose(t.name + "(" + MainCanvas.formatRangeLabel(t.coinPrice, t.goldPrice, true) + ")");
		key(-6);
		// The tile changes locally at once, before the save question.
		assertEquals(type, Game.tiles[AvatarMapScene.getTileY(home) * Game.mapWidth + AvatarMapScene.getTileX(home)]);
		key(-5);
		waitFor("the save question", () -> dialogOptions() != null && dialogOptions().equals("ใช่|ไม่"), 8000);
	}

	@Test
	public void floorSavedWithYesAndRolledBackWithNo() {
		ownHome();
		Player me = GameMidlet.player;
		option("ตกแต่งบ้าน", "พื้นและวอลเปเปอร์");
		waitFor("the tile types", () -> menuLabels() != null, 8000);
		TileType[] types = AvatarMapScene.getTileTypes(home);
		// The tile under the player: its pixel position divided by 24 for each axis, then the
		// row-major index.
		int tile = GameMidlet.player.y / 24 * Game.mapWidth + GameMidlet.player.x / 24;
		int old = Game.tiles[tile];
		// a floor type that costs coin and is not the one there
		int type = -1;
		// Keeps the last floor type, below getMaxRopeTile, that costs coin and differs from the
		// current tile.
		for (int i = 0; i < AvatarMapScene.getMaxRopeTile(); i++) {
			if (i != old && types[i].coinPrice > 0) {
				type = i;
			}
		}
		assertTrue(type >= 0);
		int coin = me.currencies[0], price = types[type].coinPrice;
		placeTileType(type);
		choose("ใช่");
		waitFor("the payment", () -> me.currencies[0] == coin - price, 8000);
		// An empty text matches any dialog, so this waits for whichever message follows the
		// payment.
		waitDialog("");
		dismiss();
		assertEquals(type, Game.tiles[tile]);
		// the next change is answered no: the tiles roll back to the saved ones, nothing is paid
		option("ตกแต่งบ้าน", "พื้นและวอลเปเปอร์");
		waitFor("the tile types", () -> menuLabels() != null, 8000);
		placeTileType(old);
		choose("ไม่");
		// A final copy, so the lambda below can read it.
		int saved = type;
		waitFor("the roll-back", () -> Game.tiles[tile] == saved && MainCanvas.activeDialog != null && !MainCanvas.activeDialog.waiting, 8000);
		dismiss();
		// Answering no restores the saved tiles without charging anything.
		assertEquals(coin - price, me.currencies[0]);
	}

	@Test
	public void hostLocksTheHomeAndKicksAVisitor() throws Exception {
		ownHome();
		Player me = GameMidlet.player;
		option("ใส่รหัสเข้าห้อง");
		// The option opens the loader dialog, which takes the typed password.
		assertSame(MainCanvas.loader, MainCanvas.activeDialog);
		type("abc");
		key(-5);
		waitFor("the server's answer", () -> dialogText() != null && MainCanvas.activeDialog != MainCanvas.loader, 8000);
		dismiss();
		try (Peer peer = new Peer(newName())) {
			// the visitor is asked for the password, then comes in with it
			peer.send(-65, b -> b.writeInt(me.id));
			assertEquals(me.id, peer.next(-75).readInt());
			peer.send(-75, b -> {
				b.writeByte(1);
				b.writeUTF("abc");
				b.writeInt(me.id);
			});
			// The entry reply confirms that the visitor was let in.
			peer.next(-65);
			waitFor("the visitor", () -> Game.findPlayer(peer.id) != null, 8000);
			option("เตะ", peer.name);
			DataInputStream kicked = peer.next(-69);
			assertNotEquals("", kicked.readUTF());
			waitFor("the visitor gone", () -> Game.findPlayer(peer.id) == null, 8000);
			key(-7);
			// Once no visitor is left, the options menu offers no kick.
			assertEquals("the kick is offered only with a visitor", -1, ("|" + menuLabels() + "|").indexOf("|เตะ|"));
		}
	}

	@Test
	public void hostAndVisitorSeeEachOthersWalkAndChat() throws Exception {
		ownHome();
		Player me = GameMidlet.player;
		try (Peer peer = new Peer(newName())) {
			peer.send(-65, b -> b.writeInt(me.id));
			peer.next(-65);
			waitFor("the visitor", () -> Game.findPlayer(peer.id) != null, 8000);
			Player visitor = Game.findPlayer(peer.id);
			// The visitor walks to a point one tile right and one tile up.
			int x = visitor.x + 24, y = visitor.y - 24;
			peer.send(31, b -> {
				b.writeShort(x);
				b.writeShort(y);
				b.writeByte(0);
			});
			waitFor("the visitor's walk", () -> visitor.x == x && visitor.y == y, 5000);
			MainCanvas.instance.keyPressed(-1);
			sleep(600);
			MainCanvas.instance.keyReleased(-1);
			// The host's own steps reach the peer as command 31, starting with the host's id.
			assertEquals(me.id, peer.next(31).readInt());
			type("hello home");
			key(-5);
			DataInputStream chat = peer.next(32);
			assertEquals(me.id, chat.readInt());
			assertEquals("hello home", chat.readUTF());
			waitFor("my bubble", () -> me.bubble != null, 5000);
			// The visitor's chat must show as a bubble over the visitor on the host's side.
			peer.send(32, b -> b.writeUTF("hi host"));
			waitFor("the visitor's bubble", () -> visitor.bubble != null, 5000);
		}
	}
}
