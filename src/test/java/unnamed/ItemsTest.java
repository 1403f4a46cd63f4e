package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The profile's item cells, through the server and seen by a second client. */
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

	/** Whether the player's figure, drawn as the map draws it, shows the item's colour band. */
	private static boolean figureShows(Player p, int item) {
		Image img = Image.createImage(100, 140);
		p.draw(img.getGraphics(), 50, 120, false);
		int[] rgb = new int[100 * 140];
		img.getRGB(rgb, 0, 100, 0, 0, 100, 140);
		int band = (item * 0x2f1b3d + 0x406080) & 0xffffff;
		for (int c : rgb) {
			if ((c & 0xffffff) == band) {
				return true;
			}
		}
		return false;
	}

	/** In the own profile, the key on the tab's cell; the other client is told (command) of the item. */
	private static void onCell(int tab, int cell, int key, Peer peer, int command, int item) throws IOException {
		openProfile();
		toCell(tab, cell);
		key(key);
		DataInputStream told = peer.next(command);
		assertEquals(GameMidlet.player.id, told.readInt());
		assertEquals(item, told.readShort());
	}

	@Test
	public void mountTakeOffDropAndDismount() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		Player me = GameMidlet.player;
		try (Peer peer = new Peer(newName())) {
			// the bag's bicycle (second cell) is used: mounted on both clients
			onCell(3, 1, -6, peer, 83, 7);
			waitFor("mounted", () -> me.vehicleId == 7, 5000);
			// the worn shirt (third cell) is taken off: the other sees it go, the figure loses it
			assertTrue(figureShows(me, 2));
			onCell(2, 2, -6, peer, 87, 2);
			waitFor("the shirt in the bag", () -> inBag(2), 5000);
			assertFalse(figureShows(me, 2));
			// the bag's jeans are worn, then thrown away from the worn tab
			onCell(3, 0, -6, peer, 83, 4);
			waitFor("the jeans worn", () -> figureShows(me, 4), 5000);
			onCell(2, 2, -5, peer, 87, 4);
			waitFor("the jeans off the figure", () -> !figureShows(me, 4), 5000);
			// the other's shirt thrown away (87) goes from its figure here
			waitFor("the other", () -> Game.findPlayer(peer.id) != null, 5000);
			Player other = Game.findPlayer(peer.id);
			assertTrue(figureShows(other, 2));
			peer.send(85, b -> b.writeShort(2));
			waitFor("the other's shirt off its figure", () -> !figureShows(other, 2), 5000);
			peer.next(83); // its own change comes back to it
			// the bag's first item is thrown away
			openProfile();
			toCell(3, 0);
			key(-5);
			waitFor("the rose gone", () -> GameMidlet.bagItems != null && !inBag(9), 5000);
			// the vehicle cell after the worn items dismounts
			onCell(2, 2, -6, peer, 83, 7);
			waitFor("dismounted", () -> me.vehicleId == -1, 5000);
		}
	}
}
