package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import main.MainCanvas;

/** Issue 7: sound and settings in the running game. */
public class ExtrasTest {
	@Before
	public void up() throws Exception {
		session();
	}

	@Test
	public void volumeQuestionThenServedClipThenCacheThenNo() {
		SoundPlayer sp = SoundPlayer.instance;
		sp.state = -1;
		sp.requestPlay("เพลง", (byte) 77);
		assertEquals(TextTables.volumeLevels[1] + "|" + TextTables.volumeLevels[2] + "|ไม่|" + TextTables.volumeLevels[0], dialogOptions());
		choose(TextTables.volumeLevels[2]);
		assertNull(MainCanvas.activeDialog);
		waitFor("the clip from the server", () -> sp.indexOfName("77") >= 0, 8000);
		int cached = SoundPlayer.getDataList(sp).size();
		sp.requestPlay("เพลง", (byte) 77);
		sleep(500);
		assertEquals(cached, SoundPlayer.getDataList(sp).size());
		assertNull(MainCanvas.activeDialog);
		sp.state = -1;
		sp.requestPlay("เพลง", (byte) 78);
		choose("ไม่");
		sp.requestPlay("เพลง", (byte) 78);
		assertNull(MainCanvas.activeDialog);
		sleep(500);
		assertEquals(-1, sp.indexOfName("78"));
	}

	@Test
	public void settingsChangeVolumeWithWrapAndSaveToTheRecord() throws Exception {
		key(-6);
		choose("ตั้งค่าเกม");
		AvatarSettings s = AvatarSettings.getInstance();
		waitFor("the settings", () -> MainCanvas.currentScene == s, 5000);
		while ((Integer) field(s, AvatarSettings.class, "selectedIndex") != 2) {
			key(-2);
		}
		int v = (Integer) field(s, AvatarSettings.class, "volumePercent");
		for (int i = 0; i < 11; i++) {
			key(-4);
		}
		assertEquals("11 steps of 10 wrap round to the start", v, (int) (Integer) field(s, AvatarSettings.class, "volumePercent"));
		key(-3);
		int want = v == 0 ? 100 : v - 10;
		assertEquals(want, (int) (Integer) field(s, AvatarSettings.class, "volumePercent"));
		key(-6);
		waitFor("the town again", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
		DataInputStream record = DataTable.openRecord("avatarShowName");
		assertEquals(want, record.readUnsignedByte());
	}
}
