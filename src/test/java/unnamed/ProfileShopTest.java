package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Issue 4: the own profile and a shop, against the stand-in server. */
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

	@Test
	public void vehicleShopSellsForCoin() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		Player2 me = GameMidlet.player;
		walkTo(160, 275);
		waitFor("the shop focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == 7, 3000);
		int money = me.currencies[0];
		key(-5);
		waitFor("the shop", () -> MainCanvas.currentScene == ShopPanel.getInstance(), 8000);
		assertTrue(ShopPanel.getInstance().lists[ShopPanel.tabIndex].size() > 0);
		key(-5);
		waitFor("the buy question", () -> MainCanvas.activeDialog != null, 3000);
		String q = dialogText();
		choose("ใช่");
		waitFor("the new balance", () -> me.currencies[0] < money, 8000);
		assertTrue(q, q.indexOf(String.valueOf(money - me.currencies[0])) >= 0);
	}
}
