/*
 * Builds packets in memory and hands them straight to PacketRouter with no network in between,
 * then checks what the room list and the result view parsed from them. packet() writes a Body the
 * same way Peer.send does, but wraps the bytes in an InPacket instead of sending them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.MainCanvas;

/** The game rooms' packet rules: the room list's packed counts and flags, the result lines. */
public class RoomRulesTest {
	@BeforeClass
	public static void up() throws Exception {
		Harness.start();
	}

	private static InPacket packet(int command, Peer.Body body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		return new InPacket((byte) command, bytes.toByteArray());
	}

	@Test
	public void roomListSplitsCountAndCapacityAndReadsTheFlags() throws Exception {
		// The scene is restored in finally because handling the room list may change the current
		// scene.
		Scene before = MainCanvas.currentScene;
		try {
			// After the category byte, each room is a byte, a packed byte, a flags byte and an int
			// bet. The packed byte's low nibble is the count and its high nibble the capacity:
			// 0x35 gives 5 and 3, and 0xf2 gives 2 and 15. Flags 3 set both locked and started,
			// and 0 sets neither.
			PacketRouter.instance.handle(packet(7, b -> {
				b.writeByte(2);
				b.writeByte(1);
				b.writeByte(0x35);
				b.writeByte(3);
				b.writeInt(500);
				b.writeByte(2);
				b.writeByte(0xf2);
				b.writeByte(0);
				b.writeInt(0);
			}));
			assertEquals(2, RoomList.getInstance().category);
			Vector entries = (Vector) Harness.field(RoomList.getInstance(), RoomList.class, "entries");
			RoomEntry a = (RoomEntry) entries.elementAt(0), b = (RoomEntry) entries.elementAt(1);
			assertEquals(5, a.count);
			assertEquals(3, a.capacity);
			assertTrue(a.locked && a.started);
			assertEquals(500, a.bet);
			assertEquals(2, b.count);
			assertEquals(15, b.capacity);
			assertFalse(b.locked || b.started);
		} finally {
			before.open();
		}
	}

	@Test
	public void resultLinesForWinLoseDrawAndAnUnchangedLevel() throws Exception {
		// Four players at 900 to 903 are put into RoomScreen's private player list, so the result
		// rows can be matched by id.
		Vector seats = new Vector();
		String[] names = {"ก", "ข", "ค", "ง"};
		int[] experience = {2000, 0, 0, 0};
		for (int i = 0; i < names.length; i++) {
			Player p = new Player();
			p.id = 900 + i;
			p.setName(names[i]);
			p.setExperience(experience[i]);
			seats.addElement(p);
		}
		Field players = RoomScreen.class.getDeclaredField("players");
		players.setAccessible(true);
		players.set(null, seats);
		ScreenOpener.open(1);
		RoomScreen.maxPlayers = 4;
		// Each row is a result byte (1, -1 or 0, read by the expected lines as win, lose and
		// draw), the player's id, the experience gained and the money change. Player 900 starts at
		// 2000 and gains 250, giving the 2250 checked last. Each seat gets two lines; the last
		// player, who gains nothing, gets the unchanged-level line.
		PacketRouter.instance.fallback.handle(packet(37, b -> {
			int[][] rows = {{1, 900, 250, -50}, {-1, 901, 10, 40}, {0, 902, 20, 0}, {-1, 903, 0, 0}};
			for (int[] r : rows) {
				b.writeByte(r[0]);
				b.writeInt(r[1]);
				b.writeInt(r[2]);
				b.writeInt(r[3]);
			}
		}));
		Vector lines = ResultView.getInstance().lines;
		assertEquals("ก: ชนะ", lines.elementAt(0));
		assertEquals("เลเวล:+83%   เงิน -50เหรียญ.", lines.elementAt(1));
		assertEquals("ข: แพ้", lines.elementAt(2));
		assertEquals("เลเวล:+10%   เงิน +40เหรียญ.", lines.elementAt(3));
		assertEquals("ค: เสมอ", lines.elementAt(4));
		assertEquals("ง: แพ้", lines.elementAt(6));
		assertEquals("เลเวลยังคงเดิม", lines.elementAt(7));
		assertEquals(2250, RoomScreen.findPlayer(900).experience);
	}
}
