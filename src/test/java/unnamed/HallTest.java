package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The portal to region 1, its area picker, and the game halls there. */
public class HallTest {
	Player me;

	/** A new player in region 0 takes the portal (the request selecting it sends); region 1 lists its areas. */
	@Before
	public void up() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		me = GameMidlet.player;
		ServerSender.getInstance().enterBuilding(2);
		waitFor("the area picker", () -> MainCanvas.currentScene == ItemGrid.getInstance(), 8000);
	}

	private static void pickArea(int area) {
		ItemGrid grid = ItemGrid.getInstance();
		while (grid.cursorIndex < area) {
			key(-4);
		}
		key(-6);
	}

	@Test
	public void portalExitAndAreaPickerWithAFullArea() throws Exception {
		// the portal put the player at its exit in region 1
		assertEquals(1, TownScreen.stateKind);
		assertTrue(Math.abs(me.x - 100) <= 4 && Math.abs(me.y - 230) <= 4);
		ItemGrid grid = ItemGrid.getInstance();
		assertEquals(6, grid.items.length);
		for (int fill : grid.items) {
			assertTrue(fill > 0);
		}
		// four others fill area 2; the next arrival lists it full, and choosing it is refused
		Peer[] peers = new Peer[4];
		try {
			for (int i = 0; i < peers.length; i++) {
				peers[i] = new Peer(newName());
				peers[i].send(108, b -> {
					b.writeByte(1);
					b.writeByte(2);
				});
				peers[i].next(30);
			}
			key(-7);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
			ServerSender.getInstance().sendRequest(10, 0);
			waitFor("the picker again", () -> MainCanvas.currentScene == grid && grid.items[2] == 0, 8000);
			pickArea(2);
			waitDialog("พื้นที่เต็ม");
			dismiss();
			assertSame(grid, MainCanvas.currentScene);
			// a free area: the request goes out and the town opens in that area
			key(-4);
			key(-6);
			waitFor("the town in area 3", () -> MainCanvas.currentScene == TownScreen.getInstance() && TownScreen.stateSub == 3, 8000);
		} finally {
			for (Peer p : peers) {
				if (p != null) {
					p.close();
				}
			}
		}
	}

	/** Walks from the portal's exit to the O-X hall and enters it; the categories, then the rooms of the first. */
	private void openHallRooms() {
		pickArea(0);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
		walkTo(200, 268);
		waitFor("the hall focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == 13, 3000);
		key(-5);
		waitFor("the categories", () -> MainCanvas.currentScene == Notice.getInstance() && MainCanvas.activeDialog == null, 8000);
		assertSame(PacketRouter.instance, NetManager.getInstance().handler);
		key(-5);
		waitFor("the room list", () -> MainCanvas.currentScene == RoomList.getInstance(), 8000);
	}

	private static Peer peerInHall() throws Exception {
		Peer peer = new Peer(newName());
		peer.send(108, b -> {
			b.writeByte(1);
			b.writeByte(0);
		});
		peer.next(30);
		peer.send(34, b -> b.writeInt(13));
		peer.next(61);
		return peer;
	}

	/** Joins the chosen room, and the peer joins it after this player. */
	private void enterRoomWith(Peer peer) throws Exception {
		key(-5);
		waitFor("the room", () -> MainCanvas.currentScene instanceof RoomScreen && RoomScreen.findPlayer(me.id) != null, 8000);
		join(peer, RoomScreen.roomId, RoomScreen.roomSlot);
		peer.next(8);
	}

	private static void join(Peer peer, int zone, int room) throws Exception {
		peer.send(8, b -> {
			b.writeByte(zone);
			b.writeByte(room);
			b.writeUTF("");
		});
	}

	@Test
	public void roomWithASecondPlayer() throws Exception {
		openHallRooms();
		try (Peer peer = peerInHall()) {
			// the other's arrival, chat both ways, ready
			enterRoomWith(peer);
			byte zone = RoomScreen.roomId, room = RoomScreen.roomSlot;
			waitFor("the other's arrival", () -> RoomScreen.findPlayer(peer.id) != null, 5000);
			type("hello");
			key(-5);
			DataInputStream chat = peer.next(9);
			chat.readShort();
			assertEquals(me.id, chat.readInt());
			assertEquals("hello", chat.readUTF());
			peer.send(9, b -> {
				b.writeByte(zone);
				b.writeByte(room);
				b.writeUTF("hi");
			});
			Player other = RoomScreen.findPlayer(peer.id);
			waitFor("the other's bubble", () -> other.bubble != null, 5000);
			// the owner can't start before the other is ready
			key(-5);
			waitDialog("คู่ต่อสู้ยังไม่พร้อม");
			dismiss();
			peer.send(16, b -> {
				b.writeByte(zone);
				b.writeByte(room);
				b.writeBoolean(true);
			});
			waitFor("the other ready", () -> other.ready, 5000);
			// the owner kicks it
			key(-6);
			waitMenu("เตะ");
			choose("เตะ");
			waitMenu(other.nickname);
			choose(other.nickname);
			DataInputStream kick = peer.next(11);
			kick.readShort();
			assertEquals(peer.id, kick.readInt());
			waitFor("the seat emptied", () -> RoomScreen.findPlayer(peer.id) == null, 5000);
			// it comes back and leaves
			join(peer, zone, room);
			peer.next(8);
			waitFor("the other's return", () -> RoomScreen.findPlayer(peer.id) != null, 5000);
			peer.send(14, b -> {
				b.writeByte(zone);
				b.writeByte(room);
			});
			waitFor("the other's leaving", () -> RoomScreen.findPlayer(peer.id) == null, 5000);
		}
	}

	@Test
	public void matchToItsEndWithResults() throws Exception {
		openHallRooms();
		try (Peer peer = peerInHall()) {
			enterRoomWith(peer);
			byte zone = RoomScreen.roomId, room = RoomScreen.roomSlot;
			peer.send(16, b -> {
				b.writeByte(zone);
				b.writeByte(room);
				b.writeBoolean(true);
			});
			waitFor("the other ready", () -> RoomScreen.findPlayer(peer.id) != null && RoomScreen.findPlayer(peer.id).ready, 5000);
			int money = me.getMoney();
			key(-5);
			peer.next(20);
			waitFor("the match", () -> RoomScreen.matchOver, 5000);
			// O-X: the left column for the owner (the cursor from the top left corner), the right one for the other
			keys(-3, -3, -1, -1);
			for (int row = 0; row < 3; row++) {
				if (row > 0) {
					key(-2);
				}
				key(-5);
				DataInputStream move = peer.next(21);
				move.readShort();
				assertEquals(me.id, move.readInt());
				assertEquals(0, move.readByte());
				assertEquals(row, move.readByte());
				if (row < 2) {
					int r = row;
					peer.send(21, b -> {
						b.writeByte(zone);
						b.writeByte(room);
						b.writeByte(2);
						b.writeByte(r);
					});
					peer.next(21);
				}
			}
			DataInputStream won = peer.next(22);
			won.readShort();
			assertEquals(me.id, won.readInt());
			waitDialog("ชนะแล้ว!");
			waitFor("the results", () -> ResultView.getInstance().lines != null && ResultView.getInstance().lines.size() == 4, 5000);
			assertEquals(me.name + ": ชนะ", ResultView.getInstance().lines.elementAt(0));
			assertEquals(peer.name + ": แพ้", ResultView.getInstance().lines.elementAt(2));
			waitFor("the ready flags cleared", () -> !RoomScreen.findPlayer(peer.id).ready, 5000);
			assertEquals(money, me.getMoney());
			key(-5);
			assertFalse(RoomScreen.matchOver);
		}
	}
}
