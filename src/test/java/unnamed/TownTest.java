/*
 * Tests the town scene against live server traffic, using Peer as a second raw connection. Each
 * test starts from session() in up(); tests that need a fresh player call enterTown and reload me.
 * Outgoing traffic is checked by reading typed packets with peer.next(type), and incoming traffic
 * is injected with peer.send(type, writer) before polling the client's Game and scene statics.
 * focusOn is shared with StatsCellsTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The town, played against the stand-in server with a second (raw) client. */
public class TownTest {
	/**
	 * Reassigned after each enterTown, because GameMidlet.player then holds a new object.
	 */
	Player me;

	@Before
	public void up() throws Exception {
		session();
		me = GameMidlet.player;
	}

	/** Taps the other player on the map; its name shows on the right soft key. */
	static Player focusOn(Peer peer) {
		// Up to 8 s for the server to announce the peer to this client.
		waitFor("the peer in the town", () -> Game.findPlayer(peer.id) != null, 8000);
		Player p = Game.findPlayer(peer.id);
		waitFor("the peer placed", () -> p.x == 200 || p.x > 0, 3000);
		Camera cam = Camera.getInstance();
		// Map coordinates become screen coordinates by subtracting the camera offset, 10 pixels
		// above the player's point: a player at (260, 230) with the camera at (100, 50) is tapped
		// at (160, 170).
		tap(p.x - cam.x, p.y - cam.y - 10);
		waitFor("the focus", () -> TownScreen.selectedPlayer == p, 3000);
		frames(2);
		// The focus also shows as the peer's name on the right command.
		assertEquals(peer.name, TownScreen.getInstance().rightCommand.label);
		return p;
	}

	@Test
	public void arrivalPlacesPlayerOnTheRegionMap() throws Exception {
		enterTown(newName(), "pw", true);
		me = GameMidlet.player;
		assertSame(TownScreen.getInstance(), MainCanvas.currentScene);
		assertTrue(Game.mapId != -1);
		assertTrue(Game.mapWidth > 0);
		// The player must arrive within 4 pixels of (200, 200) on each axis.
		assertTrue(Math.abs(me.x - 200) <= 4 && Math.abs(me.y - 200) <= 4);
		// the buildings of region 0 are placed
		int buildings = 0;
		for (int i = 0; i < Game.entities.size(); i++) {
			if (Game.entities.elementAt(i) instanceof Building) {
				buildings++;
			}
		}
		assertTrue(buildings > 0);
	}

	@Test
	public void aFullRegionIsAnsweredWithItsDialogAndItsButtonClosesIt() throws Exception {
		toLoginScreen();
		// the region holds 20; twenty others fill it whoever is there already
		Peer[] others = new Peer[20];
		try {
			for (int i = 0; i < others.length; i++) {
				others[i] = new Peer(newName());
			}
			// Submits a fresh name once the twenty peers are connected, so its arrival meets a
			// region that is already full.
			submit(newName(), "pw", "pw");
			waitFor("the full region's dialog", () -> "พื้นที่เต็ม".equals(dialogText()), 8000);
			// The refused player must not be added to the town's list.
			assertTrue(Game.findPlayer(GameMidlet.player.id) == null);
			key(-5);
			waitFor("the dialog to close", () -> MainCanvas.activeDialog == null, 3000);
		} finally {
			// Null entries cover a Peer constructor that threw before the array was filled.
			for (Peer other : others) {
				if (other != null) {
					other.close();
				}
			}
		}
	}

	@Test
	public void walkIsSentAndOthersWalksArriveAndLeave() throws Exception {
		// A one-element array lets the lambda after the try block read the peer's id once the peer
		// is closed.
		int[] leaver = new int[1];
		try (Peer peer = new Peer(newName())) {
			leaver[0] = peer.id;
			waitFor("the peer's arrival", () -> Game.findPlayer(peer.id) != null, 8000);
			int x0 = me.x;
			int camX = Camera.getInstance().x;
			// Pressing and releasing directly on the canvas holds the key for 700 ms to make one
			// continuous walk; me.x == targetX below means the walk has ended.
			MainCanvas.instance.keyPressed(-4);
			sleep(700);
			MainCanvas.instance.keyReleased(-4);
			waitFor("the walk", () -> me.x > x0 && me.x == me.targetX, 5000);
			// A type 31 packet starts with the mover's id, followed by x as a short, which must be
			// past the starting x.
			DataInputStream move = peer.next(31);
			assertEquals(me.id, move.readInt());
			assertTrue(move.readShort() > x0);
			// Passes if the camera moved or the walk was shorter than 8 pixels.
			waitFor("the camera", () -> Camera.getInstance().x != camX || me.x - x0 < 8, 3000);
			// the other player's walk arrives as waypoints
			Player other = Game.findPlayer(peer.id);
			// The body gives the target as x 260, y 230 and a zero byte; the client must move the
			// other player to exactly that point.
			peer.send(31, b -> {
				b.writeShort(260);
				b.writeShort(230);
				b.writeByte(0);
			});
			waitFor("the other's walk", () -> other.x == 260 && other.y == 230, 8000);
		}
		// Closing the peer at the end of the try block must remove it from the client's list.
		waitFor("the other's leaving", () -> Game.findPlayer(leaver[0]) == null, 8000);
	}

	@Test
	public void chatGoesToTheRegionAndPrivateToOne() throws Exception {
		try (Peer peer = new Peer(newName())) {
			waitFor("the peer", () -> Game.findPlayer(peer.id) != null, 8000);
			// a character key opens the chat line; the typed line goes out and comes back as a bubble and a log line
			type("hi all");
			assertTrue(ChatLine.active);
			key(-5);
			DataInputStream chat = peer.next(32);
			assertEquals(me.id, chat.readInt());
			assertEquals("hi all", chat.readUTF());
			waitFor("my bubble", () -> me.bubble != null, 5000);
			assertTrue(Hud.getInstance().chatLog.lines.toString().indexOf(me.name + ": hi all") >= 0);
			// the other's line shows over it
			peer.send(32, b -> b.writeUTF("yo"));
			Player other = Game.findPlayer(peer.id);
			waitFor("the other's bubble", () -> other.bubble != null, 5000);
			assertTrue(Hud.getInstance().chatLog.lines.toString().indexOf(peer.name + ": yo") >= 0);
			// Consumes the peer's echo so that the later scan of received sees no type 32 packet.
			peer.next(32); // its own line comes back to it too
			// a blank line sends nothing; dmw with the selected player goes to that player alone
			type("   ");
			key(-5);
			focusOn(peer);
			type("dmw psst");
			key(-5);
			// A type 39 packet carries the sender's id, its name and the whole typed text,
			// including the dmw prefix.
			DataInputStream pm = peer.next(39);
			assertEquals(me.id, pm.readInt());
			assertEquals(me.name, pm.readUTF());
			assertEquals("dmw psst", pm.readUTF());
			// The pause gives any stray chat packet from the blank line time to arrive before the
			// scan.
			sleep(300);
			// received is locked while scanning because the Peer fills it as packets come in.
			synchronized (peer.received) {
				for (Object[] p : peer.received) {
					assertTrue("nothing else went out as chat", (Byte) p[0] != 32);
				}
			}
			// the private chat window opens on the selected player
			MainCanvas.closeMenu();
			// Builds the player menu directly after closing any open menu.
			TownScreen.getInstance().buildInviteMenu();
			choose("คุยส่วนตัว");
			waitFor("the private chat", () -> MainCanvas.currentScene == Hud.getInstance(), 3000);
			// The private chat's target is read by reflection from the Hud field.
			assertEquals(peer.id, (int) (Integer) field(Hud.getInstance(), Hud.class, "chatId"));
			keys(-7, -7);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		}
	}

	@Test
	public void playerMenuRunsEmotionsAndActions() throws Exception {
		try (Peer peer = new Peer(newName())) {
			key(-6);
			// startsWith is used because message entries follow the fixed entries.
			assertTrue(menuLabels(), menuLabels().startsWith("เพื่อน|กล่องจดหมาย|การกระทำ|ความรู้สึก|แลกเปลี่ยน|ตัวเอง|ตั้งค่าเกม"));
			choose("ความรู้สึก");
			waitFor("the emotion menu", () -> menuLabels() != null, 3000);
			assertEquals(9, menuLabels().split("\\|", -1).length);
			// Selects the entry already under the cursor, which the test expects to send emotion 4
			// and to set it on the local player.
			key(-5);
			DataInputStream emotion = peer.next(62);
			assertEquals(me.id, emotion.readInt());
			assertEquals(4, emotion.readByte());
			assertEquals(4, me.emotion);
			key(-6);
			choose("การกระทำ");
			waitFor("the action menu", () -> menuLabels() != null, 3000);
			// The action menu must list exactly the first four pose names.
			assertEquals(String.join("|", java.util.Arrays.copyOf(TextTables.poseNames, 4)), menuLabels());
			key(-5);
			DataInputStream action = peer.next(62);
			assertEquals(me.id, action.readInt());
			// the other's emotion shows on it
			Player other = Game.findPlayer(peer.id);
			// An incoming type 62 with byte 6 must set that emotion on the sending player.
			peer.send(62, b -> b.writeByte(6));
			waitFor("the other's emotion", () -> other.emotion == 6, 5000);
		}
	}

	@Test
	public void kissGoesThroughTheServerToBothClients() throws Exception {
		enterTown(newName(), "pw", true);
		me = GameMidlet.player;
		sessionName = null; // the interaction state stays on this player
		try (Peer peer = new Peer(newName())) {
			Player other = focusOn(peer);
			key(-5);
			assertEquals("ชกต่อย|คุยส่วนตัว|เพิ่มเพื่อน|ส่งของขวัญ|จูบ|ดูข้อมูล", menuLabels());
			choose("จูบ");
			DataInputStream kiss = peer.next(63);
			assertEquals(me.id, kiss.readInt());
			assertEquals(peer.id, kiss.readInt());
			assertEquals(101, kiss.readInt());
			// Both players reach the same state, so the server's reply reached this client as well
			// as the peer.
			waitFor("the kiss on both", () -> me.state == 12 && other.state == 12, 5000);
		}
	}

	@Test
	public void addFriendAskAnswerAndList() throws Exception {
		try (Peer peer = new Peer(newName())) {
			focusOn(peer);
			key(-5);
			choose("เพิ่มเพื่อน");
			DataInputStream ask = peer.next(67);
			assertEquals(me.id, ask.readInt());
			// The peer answers the request with type 68, naming the asker's id and accepting.
			peer.send(68, b -> {
				b.writeInt(me.id);
				b.writeBoolean(true);
			});
			waitFor("the result", () -> (peer.name + " ตกลง").equals(dialogText()), 5000);
			// Checking again after the pause shows the result dialog stays up and is not replaced
			// at once.
			sleep(500);
			assertEquals(peer.name + " ตกลง", dialogText());
			dismiss();
			// an existing friend gets its message
			focusOn(peer);
			key(-5);
			choose("เพิ่มเพื่อน");
			waitDialog("เป็นเพื่อนคุณอยู่แล้ว");
			dismiss();
			// the friend list opens from the player menu with the new friend
			Chat.friends = null;
			key(-6);
			choose("เพื่อน");
			waitFor("the friend list", () -> MainCanvas.currentScene == Chat.getInstance(), 5000);
			assertTrue(Chat.targets.size() >= 1);
			key(-7);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		}
	}

	@Test
	public void friendRequestFromAnotherPlayerIsAnsweredInTheHud() throws Exception {
		try (Peer peer = new Peer(newName())) {
			// After the Harness helper accepts the peer's request, a type 69 packet carrying true
			// must reach the peer.
			acceptFriendRequest(peer);
			DataInputStream result = peer.next(69);
			assertTrue(result.readBoolean());
			waitFor("the result", () -> (peer.name + " ตกลง").equals(dialogText()), 5000);
			sleep(500);
			assertEquals(peer.name + " ตกลง", dialogText());
			dismiss();
			key(-7);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		}
	}

	@Test
	public void noticeBoardBuildingIsEntered() throws Exception {
		enterTown(newName(), "pw", true);
		me = GameMidlet.player;
		sessionName = null;
		Building board = null;
		for (int i = 0; i < Game.entities.size(); i++) {
			Object e = Game.entities.elementAt(i);
			// If several buildings have id 3, the last one in the list is kept.
			if (e instanceof Building && ((Building) e).id == 3) {
				board = (Building) e;
			}
		}
		assertNotNull(board);
		Building b = board;
		int state = b.state;
		// Walks right to x 318, then up to y 178, to come near the board; the long timeouts allow
		// for walking speed.
		MainCanvas.instance.keyPressed(-4);
		waitFor("a walk right", () -> me.x >= 318, 15000);
		MainCanvas.instance.keyReleased(-4);
		MainCanvas.instance.keyPressed(-1);
		waitFor("a walk up", () -> me.y <= 178, 8000);
		MainCanvas.instance.keyReleased(-1);
		waitFor("the board focused", () -> Game.focused == b, 3000);
		key(-5);
		// Entering must first change the building's state before the notice loads.
		waitFor("the board's light", () -> b.state != state, 5000);
		waitFor("the notice", () -> Notice.title != null && Notice.title.startsWith("ประกาศ"), 5000);
	}

	@Test
	public void tradeMenuListsTheRegionsSlotsAndAChoiceReturnsToTheTown() {
		key(-6);
		choose("แลกเปลี่ยน");
		waitMenu("ต้องการออก  ?");
		assertEquals("ช่องที่ 1|ช่องที่ 2|ต้องการออก  ?", menuLabels());
		// The current log length marks where this test's entries begin, so older entries cannot
		// match.
		int mark = serverLog().length();
		choose("ช่องที่ 1");
		// scene 3, then the first entry's choice 5; the answer brings the town again
		waitFor("scene 3 and choice 5", () -> serverLog().substring(mark).matches("(?s).*<- 3 03 .*<- 4 05 .*<- 30 .*"), 5000);
		waitFor("the town", () -> GameMidlet.state == 9 && MainCanvas.currentScene == TownScreen.getInstance() && !MainCanvas.overlay.visible, 5000);
	}
}
