package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Gifts, the trader's trade, the effect stand and a queued action, with a second client. */
public class GiftTradeTest {
	Player me;

	@Before
	public void up() throws Exception {
		session();
		me = GameMidlet.player;
	}

	/** Opens the gift list for the focused peer. */
	private static ShopPanel giftList(Peer peer) {
		TownTest.focusOn(peer);
		key(-5);
		choose("ส่งของขวัญ");
		waitFor("the gift list", () -> MainCanvas.currentScene == ShopPanel.getInstance(), 5000);
		return ShopPanel.getInstance();
	}

	@Test
	public void giftItemAndAmountReachTheOtherPlayer() throws Exception {
		// the gifts come from the own bag, which the profile loads
		key(-6);
		choose("ตัวเอง");
		waitFor("the profile", () -> MainCanvas.currentScene == ShopPanel.getInstance() && GameMidlet.bagItems != null, 8000);
		key(-7);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		try (Peer peer = new Peer(newName())) {
			ShopPanel panel = giftList(peer);
			int size = panel.lists[ShopPanel.tabIndex].size();
			assertTrue("items and the two amounts", size > 2);
			// the first cell is an item: given for its price
			int money = me.currencies[0];
			key(-5);
			DataInputStream gift = peer.next(65);
			assertEquals(me.id, gift.readInt());
			assertEquals(peer.id, gift.readInt());
			assertTrue(gift.readInt() >= 0);
			Player other = Game.findPlayer(peer.id);
			waitFor("the gift shown and paid", () -> other.state == 8 && me.currencies[0] < money, 5000);
			waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
			// the first amount button gives flowers (interaction 0) through the server to both
			giftList(peer);
			for (int i = 0; i < size - 2; i++) {
				key(-4);
			}
			key(-5);
			DataInputStream flowers = peer.next(63);
			assertEquals(me.id, flowers.readInt());
			assertEquals(peer.id, flowers.readInt());
			assertEquals(0, flowers.readInt());
			waitFor("the flowers on both", () -> me.state == -3 && other.state == -3, 5000);
		}
	}

	@Test
	public void effectStandThenTraderTrade() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		me = GameMidlet.player;
		// the effect stand lists its effects; the chosen one goes on the player
		walkTo(520, 175);
		waitFor("the stand focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == 4, 3000);
		key(-5);
		waitFor("the effect list", () -> menuLabels() != null, 5000);
		key(-5);
		waitFor("the effect on me", () -> EffectRegistry.find(me.id) != null, 5000);
		// the trader: focusing it offers the trade on the centre key; the server sells its ware
		Player trader = null;
		for (int i = 0; i < Game.entities.size(); i++) {
			Object e = Game.entities.elementAt(i);
			if (e instanceof Player && ((Player) e).id > 2000000000) {
				trader = (Player) e;
			}
		}
		assertNotNull(trader);
		Player t = trader;
		walkTo(t.x - 30, t.y);
		Camera cam = Camera.getInstance();
		tap(t.x - cam.x, t.y - cam.y - 10);
		waitFor("the trader focused", () -> TownScreen.selectedPlayer == t, 3000);
		frames(2);
		assertEquals("แลกเปลี่ยน", TownScreen.getInstance().centerCommand.label);
		int money = me.currencies[0];
		key(-5);
		waitFor("the exchange shown", () -> me.state == 9 && t.state == 8, 5000);
		waitFor("the paid balance", () -> me.currencies[0] < money, 5000);
	}

	@Test
	public void anActionChosenDuringAnotherIsQueuedOnTheOthers() throws Exception {
		try (Peer peer = new Peer(newName())) {
			waitFor("the peer", () -> Game.findPlayer(peer.id) != null, 8000);
			Player other = Game.findPlayer(peer.id);
			peer.send(62, b -> b.writeByte(101));
			peer.send(62, b -> b.writeByte(102));
			waitFor("the queue", () -> other.queue != null && other.queue.size() == 1, 5000);
			assertEquals(2, ((Integer) other.queue.elementAt(0)).intValue());
			waitFor("the queued action played", () -> other.actionId == 2, 5000);
		}
	}
}
