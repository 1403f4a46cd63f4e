package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The one game per test JVM: starts the stand-in server (stubs/server.py) on a free port and the
 * MIDlet in MicroEmulator's headless host, and plays it as a player does (keys, taps, typing).
 */
final class Harness {
	static int port;
	private static Process server;
	private static int names;

	static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
		waitFor("stand-in server", () -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		System.setProperty("java.awt.headless", "true");
		System.setProperty("server.host", "127.0.0.1");
		System.setProperty("server.port", String.valueOf(port));
		Thread t = new Thread(() -> {
			try {
				org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.GameMidlet"});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		waitFor("the first scene", () -> MainCanvas.instance != null && MainCanvas.currentScene != null, 30000);
		frames(5);
	}

	/** A fresh account name (letters only: digits would multi-tap). */
	static String newName() {
		StringBuilder b = new StringBuilder("t");
		for (int n = names++; ; n /= 26) {
			b.append((char) ('a' + n % 26));
			if (n < 26) {
				break;
			}
		}
		return b.toString() + (char) ('a' + (int) (System.nanoTime() % 26));
	}

	static void waitFor(String what, BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; dialog: " + dialogText() + "; scene: " + MainCanvas.currentScene);
			}
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Lets n logic frames of the game loop pass. */
	static void frames(int n) {
		int start = MainCanvas.frameCounter;
		long end = System.currentTimeMillis() + 200L * n + 2000;
		while (((MainCanvas.frameCounter - start + 10001) % 10001) < n && System.currentTimeMillis() < end) {
			sleep(5);
		}
	}

	private static int flagOf(int key) {
		switch (key) {
			case -1: return 2;
			case -2: return 8;
			case -3: return 4;
			case -4: return 6;
			case -5: return 5;
			case -6: return 12;
			case -7: return 13;
			case '#': return 11;
			case '*': return 10;
			default: return -1;
		}
	}

	/** Presses and releases a key, then waits until the game has taken it. */
	static void key(int k) {
		MainCanvas.instance.keyPressed(k);
		MainCanvas.instance.keyReleased(k);
		int flag = flagOf(k);
		long end = System.currentTimeMillis() + 400;
		while (flag >= 0 && MainCanvas.keyPressFlags[flag] && System.currentTimeMillis() < end) {
			sleep(5);
		}
		frames(2);
	}

	static void keys(int... ks) {
		for (int k : ks) {
			key(k);
		}
	}

	static void type(String s) {
		for (int i = 0; i < s.length(); i++) {
			MainCanvas.instance.keyPressed(s.charAt(i));
			MainCanvas.instance.keyReleased(s.charAt(i));
		}
		frames(2);
	}

	/** A tap: press, hold two frames, release; each edge lands between frames. */
	static void tap(int x, int y) {
		frames(1);
		sleep(15);
		MainCanvas.pointerX = x;
		MainCanvas.pointerY = y;
		MainCanvas.pointerDownX = x;
		MainCanvas.pointerDownY = y;
		MainCanvas.pointerDown = true;
		MainCanvas.pointerPressed = true;
		frames(2);
		sleep(15);
		MainCanvas.pointerDown = false;
		MainCanvas.pointerReleased = true;
		frames(3);
	}

	/** A tap on soft-key slot 0 (left), 1 (centre) or 2 (right). */
	static void tapSoftKey(int slot) {
		tap(MainCanvas.slots[slot].x + 3, MainCanvas.slots[slot].y + 3);
	}

	static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String dialogText() {
		Dialog d = MainCanvas.activeDialog;
		if (d == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < d.lines.size(); i++) {
			b.append(i == 0 ? "" : " ").append(d.lines.elementAt(i));
		}
		return b.toString();
	}

	static String labels(Vector v) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; v != null && i < v.size(); i++) {
			b.append(i == 0 ? "" : "|").append(((MenuItem) v.elementAt(i)).label);
		}
		return b.toString();
	}

	/** The option labels of the open choice dialog, joined by '|'. */
	static String dialogOptions() {
		return MainCanvas.activeDialog == null ? null : labels((Vector) field(MainCanvas.activeDialog, Menu.class, "options"));
	}

	/** The entry labels of the open overlay menu, joined by '|'; null when none is open. */
	static String menuLabels() {
		return MainCanvas.overlay.visible ? labels((Vector) field(MainCanvas.overlay, PopupMenu.class, "items")) : null;
	}

	/** Waits for a dialog showing the text; spaces don't count, as the lines may break inside a word. */
	static void waitDialog(String text) {
		waitFor("a dialog with \"" + text + "\"", () -> {
			String t = dialogText();
			return t != null && t.replace(" ", "").indexOf(text.replace(" ", "")) >= 0;
		}, 8000);
	}

	/** The stand-in server's log: a line a packet received, "<- command payload-in-hex handled". */
	static String serverLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitMenu(String label) {
		waitFor("a menu with \"" + label + "\"", () -> {
			String t = menuLabels();
			return t != null && ("|" + t + "|").indexOf("|" + label + "|") >= 0;
		}, 8000);
	}

	/** Moves the cursor of the open menu, grid or choice dialog to the entry and takes it with the centre key. */
	static void choose(String label) {
		boolean dialog = MainCanvas.activeDialog != null;
		String[] all = (dialog ? dialogOptions() : menuLabels()).split("\\|", -1);
		int target = -1;
		for (int i = 0; i < all.length; i++) {
			if (all[i].equals(label)) {
				target = i;
			}
		}
		if (target < 0) {
			fail("no entry \"" + label + "\" in " + String.join("|", all));
		}
		int selected = dialog ? (Integer) field(MainCanvas.activeDialog, Menu.class, "selected") : MainCanvas.overlay.selected;
		int next = !dialog && (Boolean) field(MainCanvas.overlay, PopupMenu.class, "grid") ? -4 : -2;
		for (int i = selected; i != target; i = (i + 1) % all.length) {
			key(next);
		}
		key(-5);
	}

	/** Takes the info dialog's button if one shows. */
	static void dismiss() {
		if (MainCanvas.activeDialog != null && !MainCanvas.activeDialog.waiting) {
			key(-5);
		}
	}

	/** The login screen, leaving a running session first (the game has no log-out of its own). */
	static void toLoginScreen() {
		if (MainCanvas.currentScene != LoginScreen.instance || Network.getInstance().isConnected()) {
			MainCanvas.activeDialog = null;
			MainCanvas.closeMenu();
			Network.getInstance().close();
			sleep(300);
			NetManager.getInstance().handler = GameNetwork.getInstance();
			LoginScreen.getInstance().open();
			frames(3);
		}
		MainCanvas.activeDialog = null;
	}

	/** Fills the login screen's fields as a player types them and confirms with the centre key. */
	static void submit(String name, String password, String confirm) {
		LoginScreen ls = LoginScreen.getInstance();
		if (ls.registering != (confirm != null)) {
			key(-6);
			waitMenu(ls.registering ? TextTables.loginLabels[1] : TextTables.registerLabels[1]);
			choose(ls.registering ? TextTables.loginLabels[1] : TextTables.registerLabels[1]);
		}
		EditableField[] fields = confirm != null ? new EditableField[] {ls.usernameField, ls.passwordField, ls.confirmField}
				: new EditableField[] {ls.usernameField, ls.passwordField};
		String[] texts = {name, password, confirm};
		for (int i = 0; i < fields.length; i++) {
			for (int n = 0; EditableField.focus != fields[i] && n < 3; n++) {
				key(-2);
			}
			fields[i].setText("");
			type(texts[i]);
		}
		key(-5);
	}

	/** Logs in (or registers when confirm is true) and waits for the town; a volume question is answered "no". */
	static void enterTown(String name, String password, boolean register) throws Exception {
		start();
		toLoginScreen();
		submit(name, password, register ? password : null);
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance() && GameMidlet.player != null
				&& name.equals(GameMidlet.player.name) && Game.findPlayer(GameMidlet.player.id) != null, 20000);
		frames(5);
		if (MainCanvas.activeDialog != null && SoundPlayer.instance.state == -1) {
			choose("ไม่");
		}
		waitFor("no dialog", () -> MainCanvas.activeDialog == null, 3000);
	}

	/** Holds the direction keys until the local player stands within 3 px of (x, y). */
	static void walkTo(int x, int y) {
		Player me = GameMidlet.player;
		int h = x < me.x ? -3 : -4, v = y < me.y ? -1 : -2;
		MainCanvas.instance.keyPressed(h);
		MainCanvas.instance.keyPressed(v);
		waitFor("a walk to " + x + "," + y, () -> {
			if (Math.abs(me.x - x) <= 3) {
				MainCanvas.instance.keyReleased(h);
			}
			if (Math.abs(me.y - y) <= 3) {
				MainCanvas.instance.keyReleased(v);
			}
			return !MainCanvas.keyDownFlags[2] && !MainCanvas.keyDownFlags[4] && !MainCanvas.keyDownFlags[6] && !MainCanvas.keyDownFlags[8];
		}, 20000);
		frames(3);
	}

	static String sessionName;

	/** A logged-in player in the town: the shared one when it is still there, else a new one. */
	static String session() throws Exception {
		start();
		if (sessionName == null || GameMidlet.player == null || !sessionName.equals(GameMidlet.player.name)
				|| !Network.getInstance().isConnected() || MainCanvas.currentScene != TownScreen.getInstance()) {
			sessionName = newName();
			enterTown(sessionName, "pw", true);
		}
		MainCanvas.closeMenu();
		MainCanvas.activeDialog = null;
		return sessionName;
	}

	/** The peer asks this player for friendship; the request is accepted in the Hud, opened from the player menu. */
	static void acceptFriendRequest(Peer peer) throws Exception {
		waitFor("the peer", () -> Game.findPlayer(peer.id) != null, 8000);
		peer.send(74, b -> b.writeInt(GameMidlet.player.id));
		waitFor("the request", () -> Scene.sceneCount > 0, 5000);
		key(-6);
		choose("กล่องจดหมาย");
		waitFor("the Hud", () -> MainCanvas.currentScene == Hud.getInstance(), 3000);
		key(-5);
	}
}
