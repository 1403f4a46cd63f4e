package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AvatarSettings;
import unnamed.LoginScreen;
import unnamed.Network;
import unnamed.Player;
import unnamed.Stats;

/**
 * The MIDlet the emulator starts. It creates MainCanvas, opens the login screen and starts the
 * loop, and holds the logged-in player's data. The server address comes from a setting: the JAD or
 * manifest properties Server-Host and Server-Port, else the system properties server.host and
 * server.port, else localhost and 7777.
 */
public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	public static int state;
	/** The local player, whose currencies are the account balances. */
	public static Player player;
	public static Stats stats;
	public static Vector bagItems;
	public static String[][] serverHosts;
	public static int[][] serverPorts;

	public GameMidlet() {
		instance = this;
	}

	protected final void startApp() {
		if (MainCanvas.instance == null) {
			serverHosts = new String[][] {{this.setting("Server-Host", "server.host", "localhost")}};
			serverPorts = new int[][] {{Integer.parseInt(this.setting("Server-Port", "server.port", "7777"))}};
			new MainCanvas();
			AvatarSettings.getInstance().loadSettings();
			LoginScreen.getInstance().open();
			MainCanvas.instance.startLoop();
		}

		Display.getDisplay(this).setCurrent(MainCanvas.instance);
	}

	/** The JAD or manifest property, else the system property, else the default. */
	private String setting(String property, String systemProperty, String defaultValue) {
		String value = this.getAppProperty(property);
		if (value == null) {
			value = System.getProperty(systemProperty);
		}

		return value == null ? defaultValue : value;
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		Network.getInstance().close();
	}
}
