/*
 * Drives the running client through the Harness helpers (key codes, menu choices and polling waits
 * on static scene state) and checks the results on both the client and raw Peer connections. One
 * test takes off a worn item, rebuilds the expected stat differences from the old and new Stats
 * objects, and looks for them among the floating effect texts. It then opens another player's
 * profile. A second test sends a menu message to a focused peer and reads it from the peer's
 * stream, and a third buys in a region 1 shop and answers an option question.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;

import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Stats changes and other players' profiles; the item shop, option list and message list cells. */
public class StatsCellsTest {
	@Test
	public void statChangeShowsItsNumberAndViewInfoOpensTheOthersProfile() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		ItemsTest.openProfile();
		waitFor("the stats", () -> GameMidlet.stats != null, 5000);
		// The wait below compares references, so it relies on a new Stats object replacing the old
		// one.
		Stats old = GameMidlet.stats;
		// taking a worn item off changes a stat: its difference floats over the player
		ItemsTest.toCell(2, 2);
		key(-6);
		waitFor("the new stats", () -> GameMidlet.stats != old, 5000);
		Stats now = GameMidlet.stats;
		// Both arrays use the same order, so index i pairs the same stat before and after.
		int[] before = {old.level, old.power, old.speed, old.charm, old.skill, old.luck};
		int[] after = {now.level, now.power, now.speed, now.charm, now.skill, now.luck};
		StringBuilder want = new StringBuilder(), shown = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			if (after[i] != before[i]) {
				// A rise from 10 to 12 appends "+2 ", and a drop from 12 to 10 appends "-2 "
				// because a negative number prints its own sign; unchanged stats add nothing.
				want.append(after[i] > before[i] ? "+" : "").append(after[i] - before[i]).append(' ');
			}
		}
		assertTrue("a stat changed", want.length() > 0);
		// The effect texts are joined with spaces, so the check below passes only if the
		// differences appear as one run in the same order.
		for (int i = 0; i < MainCanvas.effects.size(); i++) {
			shown.append(field(MainCanvas.effects.elementAt(i), Effect.class, "text")).append(' ');
		}
		assertTrue(shown + " has " + want, shown.toString().indexOf(want.toString()) >= 0);
		frames(3);
		// The profile may already be closed by now, so the back key is pressed only when the town
		// is not showing.
		if (MainCanvas.currentScene != TownScreen.getInstance()) {
			key(-7);
		}
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		// view info on another player: its profile, without a bag tab
		try (Peer peer = new Peer(newName())) {
			TownTest.focusOn(peer);
			key(-5);
			choose("ดูข้อมูล");
			// Waiting for no dialog as well keeps a loading dialog from passing as the finished
			// profile.
			waitFor("the other's profile", () -> MainCanvas.currentScene == ShopPanel.getInstance() && MainCanvas.activeDialog == null, 8000);
			assertEquals(3, ShopPanel.getInstance().lists.length);
			key(-7);
		}
	}

	@Test
	public void messageListSendsToTheSelectedPlayer() throws Exception {
		session();
		Player me = GameMidlet.player;
		try (Peer peer = new Peer(newName())) {
			TownTest.focusOn(peer);
			key(-6);
			// The -1 limit keeps trailing empty labels, so indices match menu positions.
			String[] labels = menuLabels().split("\\|", -1);
			int settings = java.util.Arrays.asList(labels).indexOf("ตั้งค่าเกม");
			assertTrue("messages follow the settings entry", settings >= 0 && labels.length > settings + 1);
			String message = labels[settings + 1];
			choose(message);
			// Blocks for the next type 32 packet the peer receives; its body starts with the
			// sender's id, followed by the chosen label as UTF text.
			DataInputStream said = peer.next(32);
			assertEquals(me.id, said.readInt());
			assertEquals(message, said.readUTF());
		}
	}

	/** Walks to a building of region 1 and enters it. */
	private static void enter(int id, int x, int y) {
		walkTo(x, y);
		// Checking both the type and the id keeps a nearby building from satisfying the wait.
		waitFor("building " + id + " focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == id, 3000);
		key(-5);
	}

	@Test
	public void itemShopBuysWithConfirmAndOptionListApplies() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		Player me = GameMidlet.player;
		// Asks the server directly for building 2, which answers with the area picker; the key
		// below then picks the area that leads to region 1.
		ServerSender.getInstance().enterBuilding(2);
		waitFor("the area picker", () -> MainCanvas.currentScene == ItemGrid.getInstance(), 8000);
		key(-6);
		waitFor("the town of region 1", () -> MainCanvas.currentScene == TownScreen.getInstance() && TownScreen.stateKind == 1, 5000);
		// the item shop: its cells buy at once through the server
		enter(18, 550, 170);
		waitFor("the item shop", () -> MainCanvas.currentScene == ShopPanel.getInstance() && MainCanvas.activeDialog == null, 8000);
		// The cell under the cursor on the current tab is the one the select key below acts on.
		MenuItem cell = (MenuItem) ShopPanel.getInstance().lists[ShopPanel.tabIndex].elementAt(ShopPanel.cursor);
		assertTrue(cell instanceof ChoiceMenuItem);
		// The private field is read by reflection, and its first price is the exact amount the
		// balance must drop by.
		int price = ((ShopItem) field(cell, ChoiceMenuItem.class, "item")).prices[0];
		int money = me.getMoney();
		key(-5);
		waitFor("the paid balance", () -> me.getMoney() == money - price, 8000);
		dismiss();
		key(-7);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
		// the option list: a cell asks its question; yes sends the option and the server answers
		enter(19, 700, 170);
		waitFor("the option list", () -> MainCanvas.currentScene == ShopPanel.getInstance() && MainCanvas.activeDialog == null, 8000);
		assertTrue(ShopPanel.getInstance().lists[ShopPanel.tabIndex].elementAt(ShopPanel.cursor) instanceof TextMenuItem);
		key(-5);
		// dialogOptions gives the labels joined by "|", so this matches exactly the two-option
		// question.
		waitFor("the question", () -> "ใช่|ไม่".equals(dialogOptions()), 3000);
		choose("ใช่");
		// The answer must have text, no longer offer the yes option and not be waiting, so the
		// question or a waiting state cannot pass for it.
		waitFor("the server's answer", () -> dialogText() != null && dialogText().length() > 0 && dialogOptions().indexOf("ใช่") < 0
				&& !MainCanvas.activeDialog.waiting, 8000);
		dismiss();
	}
}
