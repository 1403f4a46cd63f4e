package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The first screen, logging in and registering, MainCanvas's dialogs. */
public class LoginTest {
	@BeforeClass
	public static void up() throws Exception {
		start();
	}

	private static int[] softKeyPixels(Scene scene) {
		Image img = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight + MainCanvas.bottomPadding);
		scene.paint(img.getGraphics());
		int[] rgb = new int[MainCanvas.screenWidth * MainCanvas.bottomPadding];
		img.getRGB(rgb, 0, MainCanvas.screenWidth, 0, MainCanvas.slots[0].y, MainCanvas.screenWidth, MainCanvas.bottomPadding);
		return rgb;
	}

	@Test
	public void firstScreenTakesKeysPointerAndDrawsSoftKeys() {
		toLoginScreen();
		LoginScreen ls = LoginScreen.getInstance();
		assertSame(ls, MainCanvas.currentScene);
		assertTrue(MainCanvas.bottomPadding > 0);
		// the soft-key labels are drawn in the bar below the screen
		int[] with = softKeyPixels(ls);
		MenuItem left = ls.leftCommand;
		ls.leftCommand = null;
		int[] without = softKeyPixels(ls);
		ls.leftCommand = left;
		assertFalse("left soft-key label drawn", java.util.Arrays.equals(with, without));
		// left soft key opens the login menu, right soft key closes it
		key(-6);
		assertEquals(TextTables.loginLabels[0] + "|" + TextTables.registerLabels[1] + "|" + TextTables.optionLabels[3][2], menuLabels());
		key(-7);
		assertNull(menuLabels());
		// a tap on the left soft key's slot opens the same menu; a tap outside closes it
		tapSoftKey(0);
		waitMenu(TextTables.loginLabels[0]);
		tap(2, 2);
		assertNull(menuLabels());
		// down and up move between the fields; a tap on a field focuses it
		EditableField.focus = ls.usernameField;
		key(-2);
		assertSame(ls.passwordField, EditableField.focus);
		key(-1);
		assertSame(ls.usernameField, EditableField.focus);
		tap(ls.passwordField.x + 3, ls.passwordField.y + 3);
		assertSame(ls.passwordField, EditableField.focus);
		// keypad multi-tap: 2 2 gives b, # then 3 gives D
		ls.passwordField.setText("");
		keys('2', '2');
		sleep(1200);
		keys('#', '3', '#', '#');
		assertEquals("bD", ls.passwordField.text);
	}

	@Test
	public void eachRefusalShowsItsMessage() throws Exception {
		String name = newName();
		new Peer(name).close();
		toLoginScreen();
		String[][] cases = {
				{"", "pw", null, TextTables.passwordErrors[0]},
				{name, "", null, TextTables.passwordErrors[1]},
				{newName(), "pw", null, "ไม่พบชื่อผู้ใช้นี้"},
				{name, "bad", null, "รหัสผ่านไม่ถูกต้อง"},
				{newName(), "pw", "px", TextTables.passwordErrors[2]},
				{name, "pw", "pw", "ชื่อนี้มีผู้ใช้แล้ว"}};
		for (String[] c : cases) {
			submit(c[0], c[1], c[2]);
			waitDialog(c[3]);
			dismiss();
			assertNull(MainCanvas.activeDialog);
			assertSame(LoginScreen.getInstance(), MainCanvas.currentScene);
		}
	}

	@Test
	public void registerThenLogInAgain() throws Exception {
		String name = newName();
		enterTown(name, "secret", true);
		assertEquals(50000, GameMidlet.player.currencies[0]);
		assertEquals(9, GameMidlet.state);
		int id = GameMidlet.player.id;
		enterTown(name, "secret", false);
		assertEquals(id, GameMidlet.player.id);
	}

	static int ran;

	static final class Count implements Action {
		public void run() {
			ran++;
		}
	}

	@Test
	public void dialogsTakeKeysAndPointerAndRunTheirAction() throws Exception {
		session();
		// info: the centre key closes it
		MainCanvas.showInfoDialog("info");
		waitDialog("info");
		key(-5);
		assertNull(MainCanvas.activeDialog);
		// choice: down moves to "no" (nothing runs), a new one taken on "yes" runs the action once
		ran = 0;
		MainCanvas.showChoiceDialog("q", new Count());
		assertEquals("ใช่|ไม่", dialogOptions());
		keys(-2, -5);
		assertNull(MainCanvas.activeDialog);
		assertEquals(0, ran);
		MainCanvas.showChoiceDialog("q", "detail", new Count(), null, new Count());
		assertEquals("q detail", dialogText());
		assertEquals("ใช่|ไม่|ยกเลิก", dialogOptions());
		key(-6);
		assertEquals(1, ran);
		// a tap on an option row takes it
		MainCanvas.showOptionDialog("tap", new Count());
		frames(3);
		Menu m = MainCanvas.menuDialog;
		tap(MainCanvas.centerX, (Integer) field(m, Menu.class, "optionsY") + 3);
		assertEquals(2, ran);
		assertNull(MainCanvas.activeDialog);
		// wait: keys do nothing until closeDialog
		MainCanvas.showMessageDialog("wait");
		keys(-5, -6, -7);
		assertTrue(MainCanvas.activeDialog.waiting);
		MainCanvas.closeDialog();
		// exit dialog: its cancel button closes it
		MainCanvas.showExitDialog("exit");
		key(-7);
		assertNull(MainCanvas.activeDialog);
		// buy: coin and gold each get an option, then "no"
		MainCanvas.showBuyDialog(10, 2, new Count(), new Count(), null);
		assertEquals("เหรียญ|โกลด์|ไม่", dialogOptions());
		keys(-2, -5);
		assertEquals(3, ran);
		MainCanvas.showBuyDialog(10, 0, new Count(), null, new Count());
		assertEquals("ใช่|ไม่", dialogOptions());
		assertTrue(dialogText().indexOf("10เหรียญ") > 0);
		keys(-2, -5);
		assertEquals(4, ran);
		// hasEnoughItems: a shortfall is refused with its message
		int money = GameMidlet.player.currencies[0];
		assertTrue(MainCanvas.hasEnoughItems(0, money));
		assertNull(MainCanvas.activeDialog);
		assertFalse(MainCanvas.hasEnoughItems(0, money + 1));
		waitDialog("เงินไม่เพียงพอ");
		dismiss();
		// the ticker moves the first message left and drops it past its end
		MainCanvas.addMessage("hello");
		Object ft = ((java.util.Vector) field(null, MainCanvas.class, "messages")).elementAt(0);
		int x0 = ((FloatingText) ft).x;
		frames(3);
		assertNotEquals(x0, ((FloatingText) ft).x);
		waitFor("the ticker to finish", () -> ((java.util.Vector) field(null, MainCanvas.class, "messages")).isEmpty(), 15000);
	}
}
