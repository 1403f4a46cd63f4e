/*
 * Tests a logged-in session's map: fixed objects and captions, wandering creatures with the
 * selected one's bar and time, pickups removed once collected, and another player's pet following
 * it. paint swaps the canvas's symbol and large fonts for Recorders and calls the private paint
 * method, so a test can see which strings were drawn. The creature tests steer the player with
 * arrow-key presses until the creature becomes Game.activeSeat. Other players are Peer clients on
 * their own sockets, and they see the same world.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** The map's objects, its creatures and pickups, and the players' pets. */
public class MapTest {
	/**
	 * The player of the session opened before each test; chase steers from its position and the
	 * pet test measures from the owner's.
	 */
	Player me;

	@Before
	public void up() throws Exception {
		session();
		me = GameMidlet.player;
	}

	/** A font that notes the strings drawn with it. */
	static final class Recorder extends Font {
		/**
		 * The real font: every call is passed on to it, so widths, heights and pixels match a
		 * normal frame.
		 */
		final Font font;
		/**
		 * Strings in drawing order, duplicates kept, so contains checks whether a string was drawn
		 * at least once in the frame.
		 */
		final Vector<String> drawn = new Vector<>();

		Recorder(Font font) {
			this.font = font;
		}

		/**
		 * Records s before drawing it, so the picture is the same as one drawn without the
		 * recorder.
		 */
		public void drawString(Graphics g, String s, int x, int y, int anchor) {
			drawn.addElement(s);
			font.drawString(g, s, x, y, anchor);
		}

		public int getHeight() {
			return font.getHeight();
		}

		public int stringWidth(String s) {
			return font.stringWidth(s);
		}
	}

	/** Paints one frame as the canvas does, noting the symbol and large fonts' strings; returns the picture. */
	static Image paint(Recorder symbol, Recorder large) throws Exception {
		// The picture is screenWidth by screenHeight only, so anything drawn below the screen is
		// not captured.
		Image img = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
		// The real fonts are kept and restored in finally, so later paints use them even when
		// paint throws.
		Font s = MainCanvas.fontSymbol, l = MainCanvas.fontLarge;
		MainCanvas.fontSymbol = symbol;
		MainCanvas.fontLarge = large;
		try {
			// paint is not public on MainCanvas, so it is reached by reflection; an exception it
			// throws arrives wrapped in InvocationTargetException.
			Method paint = MainCanvas.class.getDeclaredMethod("paint", Graphics.class);
			paint.setAccessible(true);
			paint.invoke(MainCanvas.instance, img.getGraphics());
		} finally {
			MainCanvas.fontSymbol = s;
			MainCanvas.fontLarge = l;
		}
		return img;
	}

	/**
	 * isInstance also counts subclasses, so count(objects, MapObject.class) includes any subclass
	 * instance in the vector.
	 */
	private static int count(Vector v, Class<?> c) {
		int n = 0;
		for (int i = 0; i < v.size(); i++) {
			n += c.isInstance(v.elementAt(i)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void fixedObjectsSignAndCaptionsHiddenByTheSetting() throws Exception {
		assertTrue(count(Game.objects, MapObject.class) > 0);
		assertTrue(count(Game.objects, ImageSprite.class) > 0);
		NameTag tag = null;
		MapObject sign = null;
		for (int i = 0; i < Game.objects.size(); i++) {
			Object o = Game.objects.elementAt(i);
			// Keeps the NameTag with the smallest x, and the last object whose class is exactly
			// MapObject (not a subclass) with type 12.
			if (o instanceof NameTag && (tag == null || ((NameTag) o).x < tag.x)) {
				tag = (NameTag) o;
			} else if (o.getClass() == MapObject.class && ((MapObject) o).type == 12) {
				sign = (MapObject) o;
			}
		}
		assertNotNull(tag);
		assertNotNull(sign);
		// The caption is not visible from here, so Harness.field reads it by reflection.
		String caption = (String) field(tag, NameTag.class, "caption");
		walkTo(Math.max(tag.x, sign.x) + 40, Math.max(tag.y, sign.y) + 40);
		// the caption and the sign's area number show
		Recorder symbol = new Recorder(MainCanvas.fontSymbol), large = new Recorder(MainCanvas.fontLarge);
		paint(symbol, large);
		assertTrue(symbol.drawn.toString(), symbol.drawn.contains(caption));
		// The sign's area number is TownScreen.stateSub, drawn in the large font.
		assertTrue(large.drawn.toString(), large.drawn.contains(String.valueOf(TownScreen.stateSub)));
		// the setting's name-display choice hides the caption
		AvatarSettings s = AvatarSettings.getInstance();
		// Slot 1 is restored in finally so that later tests draw names again, even if an assertion
		// here fails.
		int shown = s.slotValues[1];
		try {
			ExtrasTest.settingsAt(1);
			// The right key moves slot 1 to value 1, as asserted; the left soft key then leaves
			// the settings, and the wait confirms the town is back.
			key(-4);
			assertEquals(1, s.slotValues[1]);
			key(-6);
			waitFor("the town again", () -> MainCanvas.currentScene == TownScreen.getInstance(), 5000);
			symbol = new Recorder(MainCanvas.fontSymbol);
			paint(symbol, new Recorder(MainCanvas.fontLarge));
			assertFalse(symbol.drawn.toString(), symbol.drawn.contains(caption));
		} finally {
			s.slotValues[1] = shown;
		}
	}

	/**
	 * Each step presses one arrow key along the larger axis of the gap, held for 4 ms per unit of
	 * the gap's x-plus-y distance, clamped to 40 to 300 ms. For example, dx 50 and dy -20 give -4
	 * (toward larger x), held for 280 ms. The loop ends when the creature is selected and fails
	 * after 25 s.
	 */
	private void chase(Creature seat) {
		long end = System.currentTimeMillis() + 25000;
		while (Game.activeSeat != seat) {
			if (System.currentTimeMillis() > end) {
				fail("no reach of creature " + seat.id + " at " + seat.x + "," + seat.y + " from " + me.x + "," + me.y);
			}
			int dx = seat.x - me.x, dy = seat.y - me.y;
			int k = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? -4 : -3) : (dy > 0 ? -2 : -1);
			MainCanvas.instance.keyPressed(k);
			sleep(Math.min(300, Math.max(40, (Math.abs(dx) + Math.abs(dy)) * 4)));
			// Two frames after the release let the game move the player and update the selection
			// before activeSeat is checked again.
			MainCanvas.instance.keyReleased(k);
			frames(2);
		}
	}

	private static void fail(String s) {
		org.junit.Assert.fail(s);
	}

	/**
	 * True once timeLeft is above the type's limit times 60; for a limit of 2, 121 counts as run
	 * out and 120 does not.
	 */
	private static boolean runOut(Creature seat) {
		return seat.timeLeft > DataTable.getDef(seat.typeId).timeLimit * 60;
	}

	/** Paints while the creature is the selected one; the strings drawn in the symbol font and the picture's green pixels. */
	private Object[] paintSelected(Creature seat) throws Exception {
		// Creatures keep wandering, so the selection can change between the chase and the paint; a
		// frame is only used if it was painted while seat was still selected, with up to 40 tries.
		for (int n = 0; n < 40; n++) {
			chase(seat);
			Recorder symbol = new Recorder(MainCanvas.fontSymbol);
			Image img = paint(symbol, new Recorder(MainCanvas.fontLarge));
			if (Game.activeSeat == seat) {
				int[] rgb = new int[img.getWidth() * img.getHeight()];
				img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
				int green = 0;
				for (int c : rgb) {
					// Only exact 0x00ff00 pixels are counted and alpha is ignored; these stand for
					// the growth bar's fill.
					green += (c & 0xffffff) == 0x00ff00 ? 1 : 0;
				}
				return new Object[] {symbol.drawn, green};
			}
		}
		fail("the creature never stayed selected");
		return null;
	}

	@Test
	public void creaturesWanderAndTheSelectedOneShowsItsBarAndTime() throws Exception {
		// The clone keeps the recorded positions paired with the same Creature objects even if
		// ImageBank.seats changes meanwhile.
		Vector seats = (Vector) ImageBank.seats.clone();
		assertTrue(seats.size() > 1);
		int[] x = new int[seats.size()], y = new int[seats.size()];
		for (int i = 0; i < seats.size(); i++) {
			x[i] = ((Creature) seats.elementAt(i)).x;
			y[i] = ((Creature) seats.elementAt(i)).y;
		}
		// Passes as soon as any one creature is off its recorded place.
		waitFor("a creature's walk", () -> {
			for (int i = 0; i < seats.size(); i++) {
				Creature s = (Creature) seats.elementAt(i);
				if (s.x != x[i] || s.y != y[i]) {
					return true;
				}
			}
			return false;
		}, 15000);
		Creature live = null, over = null;
		for (int i = 0; i < seats.size(); i++) {
			Creature s = (Creature) seats.elementAt(i);
			if (runOut(s)) {
				over = s;
			} else if (s.progress >= 5 && (live == null || Math.abs(s.x - me.x) + Math.abs(s.y - me.y) < Math.abs(live.x - me.x) + Math.abs(live.y - me.y))) {
				// a grown one: its bar has a fill (5 % of a bar 20 units wide is one)
				live = s;
			}
		}
		assertNotNull(live);
		assertNotNull("a creature whose time has run out", over);
		Object[] shown = paintSelected(live);
		// The label is expected as minutes:seconds without zero padding, e.g. 125 seconds left
		// gives "2:5".
		int left = DataTable.getDef(live.typeId).timeLimit * 60 - live.timeLeft;
		assertTrue(shown[0].toString(), ((Vector) shown[0]).contains(left / 60 + ":" + left % 60));
		assertTrue("the growth bar", (Integer) shown[1] > 0);
		shown = paintSelected(over);
		// For a creature that has run out, the remaining time would be negative, so no drawn
		// string may look like a time, including one with minus signs.
		for (Object s : (Vector) shown[0]) {
			assertFalse("no time: " + s, ((String) s).matches("-?\\d+:-?\\d+"));
		}
		assertTrue("the growth bar", (Integer) shown[1] > 0);
	}

	/** The pickup kinds of a map packet (124). */
	private static Vector<Short> pickupKinds(DataInputStream in) throws Exception {
		// The first block holds one count byte followed by records of 17 bytes each
		// (4+2+2+4+1+1+2+1); a count of 2 skips 34 bytes. Each pickup record is a short kind
		// followed by 7 skipped bytes.
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			in.skipBytes(4 + 2 + 2 + 4 + 1 + 1 + 2 + 1);
		}
		Vector<Short> kinds = new Vector<>();
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			kinds.addElement(in.readShort());
			in.skipBytes(2 + 2 + 1 + 2);
		}
		return kinds;
	}

	@Test
	public void aGroupCollectsAPickupAndTheServerIsTold() throws Exception {
		try (Peer peer = new Peer(newName())) {
			// The first 124 packet is the map at joining; the second arrives after a pickup has
			// been taken.
			Vector<Short> before = pickupKinds(peer.next(124));
			assertTrue(before.size() > 0);
			// a creature here reaches a pickup: the server takes it and sends the others the rest
			Vector<Short> collected = (Vector<Short>) before.clone();
			// removeAll drops every equal kind, so if two pickups share a kind and only one goes,
			// nothing is left and the fallback below applies.
			collected.removeAll(pickupKinds(peer.next(124)));
			if (collected.isEmpty()) {
				collected = before; // the last one went and the server laid new ones
			}
			for (int i = 0; i < Game.objects.size(); i++) {
				Object o = Game.objects.elementAt(i);
				// Checks this client's map objects, not the server's: no Sprite may still carry a
				// collected kind.
				assertFalse("the collected pickup is no longer drawn", o instanceof Sprite && collected.contains(((Sprite) o).kind));
			}
		}
	}

	/** The pet (110) the server announced for this player, or -1. */
	private static int petOf(Peer peer) throws Exception {
		// The wait gives the reader thread time to store announcements. The scan holds the
		// vector's lock, which blocks the reader's adds, and it leaves the packets in place so
		// that next can still take them.
		sleep(300);
		synchronized (peer.received) {
			for (Object[] p : peer.received) {
				if ((Byte) p[0] == 110) {
					DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream((byte[]) p[1]));
					if (in.readInt() == peer.id) {
						return in.readByte();
					}
				}
			}
		}
		return -1;
	}

	@Test
	public void anotherPlayersPetFollowsIt() throws Exception {
		Peer peer = null, other = null;
		try {
			peer = new Peer(newName());
			// A new player may come without a pet; in that case one more player is made, and the
			// first is kept open in other until the end. If the second has no pet either, the
			// assertion fails.
			if (petOf(peer) < 0) {
				other = peer;
				peer = new Peer(newName());
			}
			assertTrue(petOf(peer) >= 0);
			Peer p = peer;
			waitFor("the pet", () -> Game.findFollower(p.id) != null, 8000);
			Follower pet = Game.findFollower(p.id);
			Player owner = Game.findPlayer(p.id);
			// Command 31 carries the target x and y as shorts and a zero byte; the owner must
			// reach the target exactly, then the pet must come within 40 units on each axis.
			int tx = owner.x + 150, ty = owner.y + 40;
			p.send(31, b -> {
				b.writeShort(tx);
				b.writeShort(ty);
				b.writeByte(0);
			});
			waitFor("the owner's walk", () -> owner.x == tx && owner.y == ty, 8000);
			waitFor("the pet beside it", () -> Math.abs(pet.x - owner.x) < 40 && Math.abs(pet.y - owner.y) < 40, 10000);
		} finally {
			// Both clients are closed even when an assertion fails, so their sockets do not
			// outlive the test.
			if (peer != null) {
				peer.close();
			}
			if (other != null) {
				other.close();
			}
		}
	}
}
