package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The scene map 25 starts: the town drawn under the dialog the server keeps open, until the right
 * soft key returns to the town. It also holds the name-tag icon that NameTag draws.
 */
public final class Effects extends Scene {

	public static Effects instance;
	public static TileSheet nameIcon;

	static {
		ResourceLoader.open("/effect.av");
		nameIcon = TileSheet.load("name", 16 * Scale.factor, 16 * Scale.factor);
		ResourceLoader.close();
	}

	public static Effects getInstance() {
		return instance == null ? (instance = new Effects()) : instance;
	}

	public static void begin() {
		instance.open();
	}

	public final void layout() {
	}

	public final void clearKeyPresses() {
		MainCanvas.clearKeyPresses();
	}

	protected final void onBackPressed() {
		// after the town's exit (scene 8) the town is asked again, which puts the state back to 9
		if (GameMidlet.state == 8) {
			GameNetwork.getInstance().setScene(9);
			return;
		}
		TownScreen.getInstance().open();
	}

	public final void paint(Graphics g) {
		TownScreen.getInstance().paintTown(g);
		super.paint(g);
	}
}
