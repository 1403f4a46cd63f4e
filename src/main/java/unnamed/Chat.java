package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The list of players to choose from: the friends (friends, loaded by FriendList) or the targets a
 * caller puts in (targets), with the caller's left command. The right soft key goes back to the
 * scene it was opened from. mode 1 marks a friend request waiting for the list; pendingAction 1
 * the town's friend list, 2 the home's; needsReload asks the friends' home types again.
 */
public final class Chat extends Scene {
	private static Chat instance;
	public static Vector friends;
	public static Vector targets = new Vector();
	public static int mode;
	public static boolean needsReload;
	public static int pendingAction;
	public Scene parentScreen;
	public int selectedIndex;
	private int first;
	private int rowHeight;
	private int rows;

	public static Chat getInstance() {
		return instance == null ? (instance = new Chat()) : instance;
	}

	private Chat() {
		layout();
	}

	public static Player findFriend(int id) {
		if (friends == null) {
			return null;
		}
		for (int i = 0; i < friends.size(); i++) {
			Player friend = (Player) friends.elementAt(i);
			if (friend.id == id) {
				return friend;
			}
		}
		return null;
	}

	/**
	 * The friend list changed on the server: it is asked again.
	 */
	public static void reload() {
		friends = null;
		FriendList.getInstance().load();
	}

	/**
	 * Shows the current list again if it is on screen.
	 */
	public static void refresh() {
		if (instance != null && MainCanvas.currentScene == instance) {
			instance.refreshList();
		}
	}

	public final void layout() {
		this.rowHeight = MainCanvas.fontSmall.getHeight() + 6;
		this.rows = (MainCanvas.screenHeight - Hud.titleBarHeight - Hud.softKeyBarHeight) / this.rowHeight;
		if (this.rows < 1) {
			this.rows = 1;
		}
	}

	public final void open() {
		if (MainCanvas.currentScene != this) {
			this.parentScreen = MainCanvas.currentScene;
		}
		super.open();
	}

	public final void refreshList() {
		if (this.selectedIndex >= targets.size()) {
			this.selectedIndex = 0;
		}
		this.first = 0;
		layout();
	}

	protected final void onBackPressed() {
		if (this.parentScreen != null) {
			this.parentScreen.open();
		}
	}

	public final void update() {
		if (MainCanvas.consumeKeyPress(2) && this.selectedIndex > 0) {
			this.selectedIndex--;
		}
		if (MainCanvas.consumeKeyPress(8) && this.selectedIndex < targets.size() - 1) {
			this.selectedIndex++;
		}
		if (MainCanvas.pointerReleased && MainCanvas.pointerY > Hud.titleBarHeight) {
			int row = this.first + (MainCanvas.pointerY - Hud.titleBarHeight) / this.rowHeight;
			if (row < targets.size()) {
				setCursor(row, true);
				this.selectedIndex = this.cursorIndex;
			}
		}
		if (this.selectedIndex < this.first) {
			this.first = this.selectedIndex;
		} else if (this.selectedIndex >= this.first + this.rows) {
			this.first = this.selectedIndex - this.rows + 1;
		}
		this.cursorIndex = this.selectedIndex;
		super.update();
	}

	public final void paint(Graphics g) {
		MainCanvas.resetClip(g);
		g.setColor(0xe8f0f8);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(0x305080);
		g.fillRect(0, 0, MainCanvas.screenWidth, Hud.titleBarHeight);
		g.setColor(0xffffff);
		MainCanvas.fontSmall.drawString(g, "เพื่อน", MainCanvas.centerX, (Hud.titleBarHeight - MainCanvas.fontSmall.getHeight()) / 2, 2);
		for (int i = this.first; i < targets.size() && i < this.first + this.rows; i++) {
			int y = Hud.titleBarHeight + (i - this.first) * this.rowHeight;
			if (i == this.selectedIndex) {
				g.setColor(0xf0c040);
				g.fillRect(0, y, MainCanvas.screenWidth, this.rowHeight);
			}
			g.setColor(0);
			MainCanvas.fontSmall.drawString(g, ((Player) targets.elementAt(i)).name, 10, y + 3, 0);
		}
		super.paint(g);
	}
}
