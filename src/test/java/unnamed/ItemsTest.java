package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Issue 4: the profile's item cells, through the server and seen by a second client. */
public class ItemsTest {
	/** Opens the own profile from the town; after an item request the server's answer shows it again. */
	static void openProfile() {
		frames(3);
		if (MainCanvas.currentScene != ShopPanel.getInstance()) {
			key(-6);
			choose("ตัวเอง");
		}
		waitFor("the profile", () -> MainCanvas.currentScene == ShopPanel.getInstance() && GameMidlet.bagItems != null, 8000);
	}

	/** Left from the first column goes to the previous tab. */
	static void toCell(int tab, int cell) {
		for (int n = 0; ShopPanel.tabIndex != tab && n < 8; n++) {
			while (ShopPanel.cursor % 5 != 0) {
				key(-3);
			}
			key(-3);
		}
		assertEquals(tab, ShopPanel.tabIndex);
		while (ShopPanel.cursor < cell) {
			key(-4);
		}
	}

	private static boolean inBag(int item) {
		for (int i = 0; GameMidlet.bagItems != null && i < GameMidlet.bagItems.size(); i++) {
			if (((InvItem) GameMidlet.bagItems.elementAt(i)).itemId == item) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mountTakeOffDropAndDismount() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		Player2 me = GameMidlet.player;
		try (Peer peer = new Peer(newName())) {
			openProfile();
			// the bag's bicycle (second cell) is used: mounted on both clients
			toCell(3, 1);
			key(-6);
			DataInputStream mount = peer.next(83);
			assertEquals(me.id, mount.readInt());
			assertEquals(7, mount.readShort());
			waitFor("mounted", () -> me.vehicleId == 7, 5000);
			// the worn shirt (third cell) is taken off: the other sees it go
			openProfile();
			toCell(2, 2);
			key(-6);
			DataInputStream off = peer.next(87);
			assertEquals(me.id, off.readInt());
			assertEquals(2, off.readShort());
			waitFor("the shirt in the bag", () -> inBag(2), 5000);
			// the bag's first item is thrown away
			openProfile();
			toCell(3, 0);
			key(-5);
			waitFor("the jeans gone", () -> GameMidlet.bagItems != null && !inBag(4), 5000);
			// the vehicle cell after the worn items dismounts
			openProfile();
			toCell(2, 2);
			key(-6);
			DataInputStream down = peer.next(83);
			assertEquals(me.id, down.readInt());
			assertEquals(7, down.readShort());
			waitFor("dismounted", () -> me.vehicleId == -1, 5000);
		}
	}
}
