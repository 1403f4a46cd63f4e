package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainCanvas;

/**
 * The chat screen over a scene: the public chat log, the private chat with one player (openChat),
 * and the dialogs that came while it was off screen (a friend request), shown one at a time.
 * The left soft key types a line; the right one goes back. It also holds the bar sizes the layout
 * works out (title bar, soft-key bar) and the header's icon and count (unread messages).
 */
public final class Hud extends Scene implements Action, GameListener {
	public static Hud instance;
	public static int titleBarHeight;
	public static int titleTextHeight;
	public static int softKeyBarHeight;
	public static int softKeyWidth;
	public static Image headerIcon;
	public static int headerValue;
	public ChatLog chatLog = new ChatLog();
	private Hashtable privateLogs = new Hashtable();
	private Vector dialogs = new Vector();
	private Scene parent;
	private int chatId = -1;
	private String chatName;
	private int lineHeight;

	static {
		ResourceLoader.open("/main.av");
		headerIcon = ResourceLoader.loadImage("icon_chat");
		ResourceLoader.close();
	}

	public static Hud getInstance() {
		return instance == null ? (instance = new Hud()) : instance;
	}

	private Hud() {
		this.leftCommand = new MenuItem("พิมพ์", this);
		layout();
	}

	public final void layout() {
		titleTextHeight = MainCanvas.fontSmall.getHeight();
		this.lineHeight = MainCanvas.fontSmall.getHeight() + 2;
	}

	/**
	 * The scene the Hud goes back to.
	 */
	public final void attach(Scene parent) {
		this.parent = parent;
	}

	/**
	 * Opens the Hud over the scene; with no private chat chosen it shows the public log.
	 */
	public final void setScene(Scene parent) {
		if (parent != this) {
			attach(parent);
		}
		open();
	}

	public final void open() {
		Scene.sceneCount = 0;
		headerValue = 0;
		super.open();
	}

	public final void openChat(int playerId, String name) {
		this.chatId = playerId;
		this.chatName = name;
	}

	public final void addDialog(Dialog dialog) {
		this.dialogs.addElement(dialog);
		headerValue++;
	}

	private ChatLog logOf(int playerId) {
		Integer key = new Integer(playerId);
		ChatLog log = (ChatLog) this.privateLogs.get(key);
		if (log == null) {
			log = new ChatLog();
			this.privateLogs.put(key, log);
		}
		return log;
	}

	/**
	 * A private message: kept in its sender's chat, passed along the ticker while the Hud is off
	 * screen.
	 */
	public final void receive(int fromId, String name, String text) {
		logOf(fromId).addLine(name + ": " + text);
		if (MainCanvas.currentScene != this) {
			Scene.sceneCount++;
			headerValue++;
			MainCanvas.addMessage(name + ": " + text);
		} else if (this.chatId == -1) {
			openChat(fromId, name);
		}
	}

	/**
	 * The left soft key: type a line.
	 */
	public final void run() {
		ChatLine.getInstance().open(this);
	}

	/**
	 * A typed line goes to the private chat's player, or to the scene below as public chat.
	 */
	public final void onChatEntered(String text) {
		if (text.trim().equals("")) {
			return;
		}
		if (this.chatId != -1) {
			GameNetwork.getInstance().sendPrivateMessage(this.chatId, text);
			logOf(this.chatId).addLine(main.GameMidlet.player.name + ": " + text);
		} else if (this.parent instanceof GameListener) {
			((GameListener) this.parent).onChatEntered(text);
		}
	}

	/**
	 * Back from a private chat to the public log, and from the log to the scene.
	 */
	protected final void onBackPressed() {
		if (this.chatId != -1) {
			this.chatId = -1;
		} else if (this.parent != null) {
			this.parent.open();
		}
	}

	public final void update() {
		if (this.dialogs.size() > 0) {
			MenuItem chosen = ((Dialog) this.dialogs.elementAt(0)).chosen();
			if (chosen != null) {
				this.dialogs.removeElementAt(0);
				if (chosen.action != null) {
					chosen.action.run();
				}
			}
			return;
		}
		super.update();
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0x203040);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(0x305080);
		g.fillRect(0, 0, MainCanvas.screenWidth, titleBarHeight);
		g.setColor(0xffffff);
		String title = this.chatId != -1 ? "คุยส่วนตัว: " + this.chatName : "แชท";
		MainCanvas.fontSmall.drawString(g, title, MainCanvas.centerX, (titleBarHeight - titleTextHeight) / 2, 2);
		Vector lines = this.chatId != -1 ? logOf(this.chatId).lines : this.chatLog.lines;
		int bottom = MainCanvas.screenHeight - softKeyBarHeight - 2;
		// the newest line at the bottom, older ones above as far as they fit
		for (int i = lines.size() - 1; i >= 0 && bottom - this.lineHeight > titleBarHeight; i--) {
			bottom -= this.lineHeight;
			MainCanvas.fontSmall.drawString(g, (String) lines.elementAt(i), 4, bottom, 0);
		}
		if (this.dialogs.size() > 0) {
			Dialog dialog = (Dialog) this.dialogs.elementAt(0);
			dialog.layout();
			dialog.paint(g);
			return;
		}
		super.paint(g);
	}
}
