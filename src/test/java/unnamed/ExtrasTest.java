/*
 * Drives the running client with Harness helpers to check two things. The first is the SoundPlayer
 * volume question and clip caching. The second is the AvatarSettings screen: volume wrapping and
 * saving, a tap on the title, and the name row that hides player names. Each test starts from a
 * fresh session in up().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Sound and settings in the running game. */
public class ExtrasTest {
	@Before
	public void up() throws Exception {
		session();
	}

	@Test
	public void volumeQuestionThenServedClipThenCacheThenNo() {
		SoundPlayer sp = SoundPlayer.instance;
		// With state -1, requestPlay opens the volume question, listing levels 1 and 2, the
		// refusal, then level 0.
		sp.state = -1;
		sp.requestPlay("เพลง", (byte) 77);
		assertEquals(TextTables.volumeLevels[1] + "|" + TextTables.volumeLevels[2] + "|ไม่|" + TextTables.volumeLevels[0], dialogOptions());
		choose(TextTables.volumeLevels[2]);
		assertNull(MainCanvas.activeDialog);
		// After a level is chosen, the clip named "77" arrives from the server asynchronously, so
		// the test polls for up to 8 seconds.
		waitFor("the clip from the server", () -> sp.indexOfName("77") >= 0, 8000);
		int cached = SoundPlayer.getDataList(sp).size();
		// Asking again for a cached clip must neither grow the data list nor open a dialog.
		sp.requestPlay("เพลง", (byte) 77);
		sleep(500);
		assertEquals(cached, SoundPlayer.getDataList(sp).size());
		assertNull(MainCanvas.activeDialog);
		sp.state = -1;
		sp.requestPlay("เพลง", (byte) 78);
		// After refusing with ไม่, a second request for 78 opens no dialog and fetches nothing.
		choose("ไม่");
		sp.requestPlay("เพลง", (byte) 78);
		assertNull(MainCanvas.activeDialog);
		sleep(500);
		assertEquals(-1, sp.indexOfName("78"));
	}

	/** Opens the settings from the town's menu with the cursor on the row. */
	static AvatarSettings settingsAt(int row) {
		key(-6);
		choose("ตั้งค่าเกม");
		AvatarSettings s = AvatarSettings.getInstance();
		waitFor("the settings", () -> MainCanvas.currentScene == s, 5000);
		// Moves the cursor with key -2 while below the wanted row and -1 while above it, until
		// selectedIndex matches.
		for (int at; (at = (Integer) field(s, AvatarSettings.class, "selectedIndex")) != row; ) {
			key(at < row ? -2 : -1);
		}
		return s;
	}

	@Test
	public void settingsChangeVolumeWithWrapAndSaveToTheRecord() throws Exception {
		AvatarSettings s = settingsAt(2);
		int v = (Integer) field(s, AvatarSettings.class, "volumePercent");
		// Volumes 0, 10, ..., 100 are eleven values, so eleven steps land back on the start value.
		for (int i = 0; i < 11; i++) {
			key(-4);
		}
		assertEquals("11 steps of 10 wrap round to the start", v, (int) (Integer) field(s, AvatarSettings.class, "volumePercent"));
		key(-3);
		// One step of -3 goes back by 10 and wraps; for example, 30 gives 20 and 0 gives 100.
		int want = v == 0 ? 100 : v - 10;
		assertEquals(want, (int) (Integer) field(s, AvatarSettings.class, "volumePercent"));
		key(-6);
		waitFor("the town again", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
		// Leaving with -6 saves the settings, and the test expects the volume as the first byte of
		// record avatarShowName.
		DataInputStream record = DataTable.openRecord("avatarShowName");
		assertEquals(want, record.readUnsignedByte());
	}

	@Test
	public void aTapOnTheSettingsTitleSelectsTheFirstRow() {
		AvatarSettings s = settingsAt(1);
		ScrollListPanel panel = ScrollListPanel.getInstance();
		// This point, at the horizontal middle and 2 pixels under the panel's top edge, hits the
		// title.
		tap(panel.x + panel.width / 2, panel.y + 2);
		assertEquals(0, (int) (Integer) field(s, AvatarSettings.class, "selectedIndex"));
		key(-6);
		waitFor("the town again", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
	}

	/** The settings' name row ("ชื่อ") toggled, then Done. */
	private static void toggleNameRow() {
		settingsAt(0);
		key(-4);
		key(-6);
		waitFor("the town again", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
	}

	/** The strings drawn in the small font (the players' names) in one painted frame. */
	private static Vector<String> smallTextDrawn() throws Exception {
		MapTest.Recorder small = new MapTest.Recorder(MainCanvas.fontSmall);
		Font font = MainCanvas.fontSmall;
		MainCanvas.fontSmall = small;
		try {
			// Every font gets a recorder so paint can run, but only the small one is read; the
			// finally block restores fontSmall even if painting throws.
			MapTest.paint(new MapTest.Recorder(MainCanvas.fontSymbol), new MapTest.Recorder(MainCanvas.fontLarge));
		} finally {
			MainCanvas.fontSmall = font;
		}
		return small.drawn;
	}

	@Test
	public void nameRowHidesThePlayersNamesAndIsKeptAfterARestart() throws Exception {
		AvatarSettings s = AvatarSettings.getInstance();
		String mine = GameMidlet.player.nickname;
		try (Peer peer = new Peer(newName())) {
			waitFor("the peer", () -> Game.findPlayer(peer.id) != null, 8000);
			Player me = GameMidlet.player, other = Game.findPlayer(peer.id);
			// beside the player, out of its focus (40 units), whose name the right soft key would show
			peer.send(31, b -> {
				b.writeShort(me.x + 60);
				b.writeShort(me.y);
				b.writeByte(0);
			});
			// Waits until the client has applied the peer's move.
			waitFor("the peer beside", () -> other.x == me.x + 60 && other.y == me.y, 8000);
			// slotValues[0] is 0 while names are drawn and 1 after the row is toggled.
			assertEquals(0, s.slotValues[0]);
			assertTrue(smallTextDrawn().containsAll(Arrays.asList(mine, peer.name)));
			toggleNameRow();
			assertEquals(1, s.slotValues[0]);
			Vector<String> hidden = smallTextDrawn();
			assertFalse(hidden.toString(), hidden.contains(mine) || hidden.contains(peer.name));
			// a restart reads the saved choice
			s.loadSettings();
			assertEquals(1, s.slotValues[0]);
			toggleNameRow();
			assertTrue(smallTextDrawn().containsAll(Arrays.asList(mine, peer.name)));
		} finally {
			// Turns names back on even when an assertion fails, so later tests still see them.
			s.slotValues[0] = 0;
		}
	}
}
