package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The own profile and a shop, against the stand-in server. */
public class ProfileShopTest {
	@Before
	public void up() throws Exception {
		session();
	}

	@Test
	public void selfOpensTheProfileWithItsTabs() {
		key(-6);
		choose("ตัวเอง");
		waitFor("the profile", () -> MainCanvas.currentScene == ShopPanel.getInstance(), 8000);
		ShopPanel panel = ShopPanel.getInstance();
		assertTrue(panel.lists.length >= 4);
		int tab = ShopPanel.tabIndex;
		ShopPanel.cursor = 0;
		key(-3);
		assertNotEquals(tab, ShopPanel.tabIndex);
		int left = ShopPanel.tabIndex;
		tap(MainCanvas.screenWidth - 3, (Integer) field(null, ShopPanel.class, "panelY") + 5);
		assertNotEquals(left, ShopPanel.tabIndex);
		key(-7);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 3000);
	}

	/** A new player walks to the town's building at (x, y) and enters it: its list opens. */
	private static Player newPlayerInShop(int x, int y, int building) throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		walkTo(x, y);
		waitFor("the building focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == building, 3000);
		key(-5);
		waitFor("the list", () -> MainCanvas.currentScene == ShopPanel.getInstance(), 8000);
		return GameMidlet.player;
	}

	@Test
	public void vehicleShopSellsForCoin() throws Exception {
		Player me = newPlayerInShop(160, 275, 7);
		int money = me.currencies[0];
		assertTrue(ShopPanel.getInstance().lists[ShopPanel.tabIndex].size() > 0);
		key(-5);
		waitFor("the buy question", () -> MainCanvas.activeDialog != null, 3000);
		String q = dialogText();
		choose("ใช่");
		waitFor("the new balance", () -> me.currencies[0] < money, 8000);
		assertTrue(q, q.indexOf(String.valueOf(money - me.currencies[0])) >= 0);
		// the line under the list shows it with no key pressed
		Vector lines = (Vector) field(null, ShopPanel.class, "floatingTexts");
		String line = "เงิน " + MainCanvas.formatRangeLabel(me.currencies[0], me.currencies[2], true);
		waitFor("the balance line", () -> !lines.isEmpty() && line.equals(((FloatingText) lines.lastElement()).text), 3000);
	}

	@Test
	public void quantityPopupArrowTakesATapOnItsDrawnPlace() throws Exception {
		newPlayerInShop(430, 275, 6);
		key(-5);
		assertTrue(ShopPanel.isDetailOpen());
		int quantity = ShopPanel.getQuantity(), cell = ShopPanel.cellSize;
		// the + arrow as paint places it under the first cell; a two-row grid is half a cell lower
		int row = ((Integer) field(null, ShopPanel.class, "detailHeight") - 2 * Scale.gap) / 4;
		int x = (Integer) field(null, ShopPanel.class, "panelX") + 5 + cell / 2 - 17 + 35;
		int y = (Integer) field(null, ShopPanel.class, "panelY") + ScrollListPanel.columnWidth + Scale.gap + cell + cell / 2
				+ Scale.gap + 8 + row / 2 + row;
		tap(x, y + 2);
		assertEquals((quantity + 1) % 100, ShopPanel.getQuantity());
	}

	@Test
	public void luckyDrawAsksThenDrawsAPrizeForItsPrice() throws Exception {
		Player me = newPlayerInShop(735, 168, 20);
		int money = me.currencies[0];
		assertEquals("สุ่มผู้โชคดี", ShopPanel.getInstance().leftCommand.label);
		// "no" sends nothing
		int mark = serverLog().length();
		key(-5);
		waitDialog("คุณต้องการเล่นใช่หรือไม่?");
		choose("ไม่");
		sleep(500);
		assertEquals("", serverLog().substring(mark));
		// "yes" asks the entry's scene; the server's result shows over the town, the price paid
		key(-5);
		choose("ใช่");
		waitDialog("คุณได้รับ");
		assertSame(Effects.getInstance(), MainCanvas.currentScene);
		assertTrue(serverLog().substring(mark).startsWith("<- 3 08 "));
		ItemDef price = (ItemDef) field(ShopPanel.getInstance().lists[0].elementAt(0), InfoMenuItem.class, "info");
		assertEquals(money - price.prices[0], me.currencies[0]);
		dismiss();
		key(-7);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance() && GameMidlet.state == 9, 8000);
		// the prize is in the bag
		// between the building row (y 150) and the house row (y 240), out of reach of both
		walkTo(735, 195);
		key(-6);
		choose("ตัวเอง");
		waitFor("the bag", () -> GameMidlet.bagItems != null, 8000);
		boolean found = false;
		for (int i = 0; i < GameMidlet.bagItems.size(); i++) {
			found |= DataTable.items[((InvItem) GameMidlet.bagItems.elementAt(i)).itemId].shopId == 99;
		}
		assertTrue(found);
	}
}
