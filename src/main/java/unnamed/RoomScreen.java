/*
 * Runs a game room screen around one seat-indexed list of players. Players sit on the room map
 * under a scrolling camera, or on four fixed screen points from computeSeatMap once matchOver is
 * set. The owner (turnId) gets the start command and the settings menu, and everyone else gets a
 * ready toggle. Ready, start, chat and bet requests go out through GameNetwork. enterRoom must run
 * before anything reads players, and setPlayerAt and removePlayer keep seatOrder in step with seat
 * changes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Abstract room screen. Room state is static, so every subclass shares one room, and instance is
 * the screen entered last. players is indexed by seat and must hold at least maxPlayers entries.
 * An empty seat is a Player whose id is -1.
 */
public abstract class RoomScreen extends Scene implements GameListener
{
    /**
     * Screen entered last; static helpers and actions such as RefreshRoomAction and checkCanStart
     * work on it.
     */
    public static RoomScreen instance;
    /**
     * When set, paintMatch draws the board along with name rows, and players sit on layoutPoints
     * at scale 1. The camera stops updating, and owner settings and start checks are switched off.
     */
    public static boolean matchOver;
    public static boolean exiting;
    
    private static boolean dirty;
    private static Vector players;
    public static byte roomId;
    public static byte roomSlot;
    /**
     * Id of the room owner: that player gets the start command, the settings and kick items and
     * the second icon, and setCurrentTurn also marks them ready.
     */
    private static int turnId;
    private static int round;
    /**
     * Seat index of the local player, found in enterRoom and used as the start of the seat
     * rotation in computeSeatMap.
     */
    private static byte mySeat;
    /**
     * Start of the match timer; zero means no timer, and paintNames shows (clock - timerStart) /
     * 1000 for timedPlayerId.
     */
    public static long timerStart;
    public static long clock;
    public static int counter;
    /**
     * Frames left before a player who just went ready gets the ready command back; tryStartGame
     * sets it to 100 and each update lowers it by one.
     */
    private static int countdown;
    /**
     * Layout point index (0 top, 1 left, 2 bottom, 3 right) for each seat, rebuilt by
     * computeSeatMap.
     */
    private static int[] seatOrder;
    /**
     * Player whose timer paintNames draws; -1 for none.
     */
    public int timedPlayerId;
    /**
     * Menu items are static, so each new screen's constructor replaces them and they act on the
     * newest screen.
     */
    public static MenuItem idleMenu;
    private static MenuItem inviteMenu;
    private static MenuItem startMenu;
    public static MenuItem actionMenu;
    private static MenuItem readyMenu;
    private static MenuItem statusMenu;
    private static MenuItem exitMenu;
    private static MenuItem waitMenu;
    private static Image[] icons;
    /**
     * Four screen points built in init from the current screen size: top centre, left, bottom
     * centre, right.
     */
    private static Point[] layoutPoints;
    public static Vector rooms;
    /**
     * Number of seats every loop walks; players must hold at least this many entries or elementAt
     * throws.
     */
    public static int maxPlayers;
    /**
     * Map positions per seat read by layoutPlayers in the lobby view; nameSpots below are read by
     * placePlayer. refreshRoom empties both.
     */
    public static Vector seatPositions;
    public static Vector nameSpots;
    /**
     * Centre bubble for messages not tied to a player; update drops it once its own update reports
     * it is done.
     */
    private static ChatBubble chatBubble;
    
    /**
     * onScreenChange runs before instance is switched, and open comes last, after instance already
     * points here.
     */
    public final void enter() {
        MainCanvas.onScreenChange();
        RoomScreen.instance = this;
        super.open();
    }
    
    public RoomScreen() {
        this.timedPlayerId = -1;
        this.init();
        RoomScreen.idleMenu = new MenuItem("ตัวเลือก", new ShowPlayerMenuAction(this));
        new MenuItem("ตกลง", new RefreshRoomAction(this));
        RoomScreen.statusMenu = new MenuItem("ดูข้อความ", new ViewMessagesAction(this));
        RoomScreen.inviteMenu = new MenuItem("เพิ่มเพื่อน", new AddFriendAction(this));
        RoomScreen.startMenu = new MenuItem("เริ่ม", new StartGameAction(this));
        new MenuItem("ต่อไป", new NextAction(this));
        RoomScreen.actionMenu = new MenuItem("ยิง", new ShootAction(this));
        RoomScreen.readyMenu = new MenuItem("พร้อม", new ReadyAction(this));
        RoomScreen.exitMenu = new MenuItem("ต้องการออก", new ExitRoomAction(this));
        RoomScreen.waitMenu = new MenuItem("โปรดรอสักครู่...", new WaitAction(this));
    }
    
    /**
     * Rebuilds layoutPoints from the current screen size, so a change of screen size only reaches
     * the match layout through this method.
     */
    public void init() {
        RoomScreen.layoutPoints = new Point[] { new Point(MainCanvas.centerX, 43, 2), new Point(13, MainCanvas.centerY - 20, 0), new Point(MainCanvas.centerX, MainCanvas.screenHeight - 28, 2), new Point(MainCanvas.screenWidth - 13, MainCanvas.centerY - 20, 1) };
        centerCamera();
        // With the match view already on, players are moved straight onto the new points.
        if (RoomScreen.matchOver) {
            placeAllPlayers();
        }
        Scene.focused = null;
        // The popup is re-laid only once some room screen has been entered.
        if (RoomScreen.instance != null && Scene.popup != null) {
            Scene.layoutPopup();
        }
    }
    
    /**
     * Empties rooms, puts players back on their map seats, recentres the camera and makes the
     * ResultView singleton the active dialog.
     */
    public final void showRoomList() {
        RoomScreen.rooms.removeAllElements();
        layoutPlayers();
        centerCamera();
        ResultView resultView;
        MainCanvas.activeDialog = (resultView = ResultView.getInstance());
    }
    
    /**
     * Clears the left command so the options menu is gone while the dialog is up; update puts
     * idleMenu back on the next frame.
     */
    public final void confirmLeave(final String text) {
        this.leftCommand = null;
        MainCanvas.showOptionDialog(text, new LeaveRoomAction(this));
    }
    
    /**
     * Toggles the local ready flag: it reads the flag at mySeat and sends the opposite. For
     * example, not ready sends true and starts a 100-frame countdown.
     */
    protected final void tryStartGame() {
        final Walker player;
        // Does nothing while the local player's state is 1.
        if ((player = findPlayer(GameMidlet.player.id)) != null && player.state == 1) {
            return;
        }
        final boolean ready;
        if (ready = !((Player)RoomScreen.players.elementAt(RoomScreen.mySeat)).ready) {
            RoomScreen.countdown = 100;
        }
        RoomScreen.instance.centerCommand = RoomScreen.waitMenu;
        RoomScreen.instance.rightCommand = null;
        MainCanvas.closeMenu();
        GameNetwork.getInstance().sendReady(RoomScreen.roomId, RoomScreen.roomSlot, ready);
    }
    
    protected void onClose() {
    }
    
    /**
     * Owner's start check: counts other occupied seats as ready or waiting, and sends start only
     * when at least one is ready and none is waiting.
     */
    protected static void checkCanStart() {
        if (RoomScreen.matchOver) {
            return;
        }
        int readyCount = 0;
        int waitingCount = 0;
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != GameMidlet.player.id && player.id != -1) {
                if (player.ready) {
                    ++readyCount;
                }
                else {
                    ++waitingCount;
                }
            }
        }
        // Example: me, A ready, B not ready and one empty seat give 1 and 1, so the info dialog
        // shows. Alone in the room gives 0 ready and also shows it.
        if (readyCount != 0 && waitingCount <= 0) {
            // On a MatchScreen the commands switch to waitMenu; elsewhere the menu is just closed.
            if (RoomScreen.instance instanceof MatchScreen) {
                RoomScreen.instance.centerCommand = RoomScreen.waitMenu;
                RoomScreen.instance.rightCommand = null;
            }
            else {
                MainCanvas.closeMenu();
            }
            GameNetwork.getInstance().sendStart(RoomScreen.roomId, RoomScreen.roomSlot);
            return;
        }
        MainCanvas.showInfoDialog("คู่ต่อสู้ยังไม่พร้อม");
    }
    
    public final void showPlayerMenu() {
        final MenuItem menuItem = new MenuItem("ตั้งค่าเกม", new GameMenuAction(this));
        final MenuItem menuItem2 = new MenuItem("เตะ", new OpenPlayerListAction(this));
        // occupied counts the local player too, so occupied > 1 means someone else is seated.
        int occupied = 0;
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            if (((Player)RoomScreen.players.elementAt(i)).id != -1) {
                ++occupied;
            }
        }
        final Vector vector = new Vector();
        // Settings and kick are owner-only and hidden in the match view, and kick and add-friend
        // need another player. The messages and exit items are listed in every case.
        if (RoomScreen.turnId == GameMidlet.player.id && !RoomScreen.matchOver) {
            vector.addElement(menuItem);
            if (occupied > 1) {
                vector.addElement(menuItem2);
            }
        }
        if (occupied > 1) {
            vector.addElement(RoomScreen.inviteMenu);
        }
        vector.addElement(RoomScreen.statusMenu);
        vector.addElement(RoomScreen.exitMenu);
        MainCanvas.overlay.showMenu(vector, 0);
    }
    
    /**
     * Clears the timer and the match, exit and dirty flags; StartMatchAction calls it first.
     */
    protected static void resetState() {
        RoomScreen.timerStart = (RoomScreen.clock = 0L);
        RoomScreen.matchOver = false;
        RoomScreen.exiting = false;
        RoomScreen.dirty = false;
    }
    
    /**
     * Centres the scaled map on screen and sets each target equal to its position so the camera
     * does not drift. Example: 10 rows of 16 at factor 2 on a 240-high screen give y = (320 - 240)
     * / 2 = 40. A map smaller than the screen gives a negative offset.
     */
    public static void centerCamera() {
        Camera.getInstance().targetY = (Camera.getInstance().y = (Game.rows * Game.tileSize * Scale.factor - MainCanvas.screenHeight) / 2);
        Camera.getInstance().targetX = (Camera.getInstance().x = (Game.cols * Game.tileSize * Scale.factor - MainCanvas.screenWidth) / 2);
    }
    
    /**
     * Loads map index + 1, so index is zero-based; layoutPlayers then reads seatPositions per
     * seat, so they must be filled again by then.
     */
    public final void refreshRoom(final int index) {
        RoomScreen.seatPositions.removeAllElements();
        RoomScreen.nameSpots.removeAllElements();
        MainCanvas.roomMap.load(index + 1);
        centerCamera();
        layoutPlayers();
        placePlayer(GameMidlet.player.id);
    }
    
    /**
     * In the lobby view only the changed player moves to its name spot. In the match view every
     * player is re-placed, since the seat map was just recomputed.
     */
    public final void setPlayerAt(final int seat, final Player player2) {
        RoomScreen.players.setElementAt(player2, seat);
        computeSeatMap();
        if (!RoomScreen.matchOver) {
            layoutPlayers();
            placePlayer(player2.id);
            return;
        }
        placeAllPlayers();
    }
    
    /**
     * Does nothing for an id not in any seat.
     */
    private static void placePlayer(final int playerId) {
        Actor actor;
        if ((actor = findPlayer(playerId)) != null) {
            final int seatIndex = seatIndexOf(playerId);
            final Point point = (Point)RoomScreen.nameSpots.elementAt(seatIndex);
            actor.x = point.x;
            actor.y = point.y;
        }
    }
    
    public final void refreshView() {
        layoutPlayers();
        centerCamera();
        Scene.layoutPopup();
    }
    
    /**
     * Runs for empty seats too; a standing (state 0) owner or ready player is raised 8 px and set
     * to action 2.
     */
    private static void layoutPlayers() {
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player2 = (Player)RoomScreen.players.elementAt(i);
            final Point point = (Point)RoomScreen.seatPositions.elementAt(i);
            player2.setPosition(point.x, point.y);
            if ((player2.id == RoomScreen.turnId || player2.ready) && player2.state == 0) {
                player2.offsetY = -8;
                player2.setAction((byte)2);
            }
            // Even seats face 0 and odd seats face Walker.LEFT.
            if (i % 2 == 0) {
                player2.direction = 0;
                player2.facing = 0;
            }
            else {
                player2.facing = (player2.direction = Walker.LEFT);
            }
        }
    }
    
    /**
     * Runs each frame: counts down the ready delay, puts idleMenu back as the left command and
     * moves the camera only in the lobby view.
     */
    public void update() {
        super.update();
        if (RoomScreen.countdown > 0) {
            --RoomScreen.countdown;
        }
        this.leftCommand = RoomScreen.idleMenu;
        if (!RoomScreen.matchOver) {
            Camera.getInstance().update();
        }
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1) {
                player.update();
                if (!RoomScreen.matchOver) {
                    // Owner and ready players in state 0 or 2 keep the raised pose; others are
                    // lowered, and a state-2 player drops back to action 0.
                    if ((player.id == RoomScreen.turnId || player.ready) && (player.state == 0 || player.state == 2)) {
                        player.setAction((byte)2);
                        player.offsetY = -8;
                    }
                    else {
                        player.offsetY = 0;
                        if (player.state == 2) {
                            player.setAction((byte)0);
                        }
                    }
                }
            }
        }
        if (RoomScreen.chatBubble != null && RoomScreen.chatBubble.update()) {
            RoomScreen.chatBubble = null;
        }
    }
    
    /**
     * Sets the centre command and its label on every call: the owner gets startMenu unless it is
     * showing waitMenu, and others get readyMenu.
     */
    public final void updateMenuLabels() {
        if (RoomScreen.turnId == GameMidlet.player.id) {
            if (this.centerCommand != RoomScreen.waitMenu) {
                this.centerCommand = RoomScreen.startMenu;
                RoomScreen.startMenu.label = "เริ่ม";
            }
            // Stays 1 only if every seat is filled and every other player is ready; any empty seat
            // clears it.
            int allReady = 1;
            for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
                final Player player;
                if ((player = (Player)RoomScreen.players.elementAt(i)).id == -1) {
                    allReady = 0;
                }
                else if (player.id != GameMidlet.player.id && !player.ready) {
                    allReady = 0;
                }
            }
            // Blink the start label once everyone is ready
            if (allReady != 0 && MainCanvas.frameCounter % 10 > 7) {
                RoomScreen.startMenu.label = "";
            }
        }
        else {
            this.centerCommand = RoomScreen.readyMenu;
            RoomScreen.readyMenu.label = "พร้อม";
            for (int j = 0; j < RoomScreen.maxPlayers; ++j) {
                final Player player2;
                if ((player2 = (Player)RoomScreen.players.elementAt(j)).id == GameMidlet.player.id) {
                    // While not ready the label blinks the same way. Once ready, the label
                    // switches and the command is hidden until countdown reaches 0.
                    if (!player2.ready) {
                        if (MainCanvas.frameCounter % 10 > 7) {
                            RoomScreen.readyMenu.label = "";
                        }
                    }
                    else {
                        RoomScreen.readyMenu.label = "ไม่พร้อม";
                        // Example: going ready sets countdown to 100, so the command is back after
                        // 100 updates.
                        if (RoomScreen.countdown == 0) {
                            this.centerCommand = RoomScreen.readyMenu;
                        }
                        else {
                            this.centerCommand = null;
                        }
                    }
                }
            }
        }
    }
    
    public final void keyPressed(final int key) {
        // ChatLine sees the key before the base screen handles it.
        ChatLine.getInstance().onKey(key, this);
        super.keyPressed(key);
    }
    
    public void paint(final javax.microedition.lcdui.Graphics graphics) {
        // The room is painted first, then the centre bubble, the screen and the game overlay on top.
        this.paintBoard(graphics);
        this.paintPlayers(graphics);
        MainCanvas.resetClip(graphics);
        // Name rows are drawn only in the match view.
        if (RoomScreen.matchOver) {
            this.paintNames(graphics);
        }
        if (RoomScreen.chatBubble != null) {
            RoomScreen.chatBubble.paint(graphics);
        }
        super.paint(graphics);
        Game.paintOverlay(graphics);
    }
    
    public final void paintPlayers(final javax.microedition.lcdui.Graphics graphics) {
        // Lobby positions are map units multiplied by Scale.factor; in the match view positions
        // are already screen pixels, so scale is 1.
        int scale = Scale.factor;
        if (RoomScreen.matchOver) {
            scale = 1;
        }
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1) {
                player.draw(graphics, player.x * scale, player.y * scale, false);
                player.drawStatus(graphics, player.x * scale, player.y * scale);
                final int iconX = player.x * scale;
                // The icon sits 50 units above the player, drawn with anchor 3 (HCENTER |
                // VCENTER). The owner icon wins over the ready icon, and no icons show in the
                // match view.
                final int iconY = (player.y - 50) * scale;
                final Player player2 = player;
                final int anchor = 3;
                final int drawY = iconY;
                final int drawX = iconX;
                final javax.microedition.lcdui.Graphics graphics2 = graphics;
                if (!RoomScreen.matchOver) {
                    if (player2.id == RoomScreen.turnId) {
                        graphics2.drawImage(RoomScreen.icons[1], drawX, drawY, anchor);
                    }
                    else if (player2.ready) {
                        graphics2.drawImage(RoomScreen.icons[0], drawX, drawY, anchor);
                    }
                }
            }
        }
    }
    
    public static void drawBubbles(final javax.microedition.lcdui.Graphics graphics) {
        // Walks the whole list size rather than maxPlayers, painting each seated player's speech
        // bubble.
        for (int i = 0; i < RoomScreen.players.size(); ++i) {
            final Walker player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1 && player.bubble != null) {
                player.bubble.paint(graphics);
            }
        }
    }
    
    /**
     * Each room kind draws its own match.
     */
    public abstract void paintMatch(final javax.microedition.lcdui.Graphics graphics);
    
    /**
     * In the lobby view, clears to black and translates by the camera before drawing the map;
     * paintRoomInfo then draws under that translation.
     */
    public void paintBoard(final javax.microedition.lcdui.Graphics graphics) {
        if (RoomScreen.matchOver) {
            this.paintMatch(graphics);
            return;
        }
        MainCanvas.resetClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.translate(-Camera.getInstance().x, -Camera.getInstance().y);
        MainCanvas.roomMap.paint(graphics);
        // Room info is skipped on screens 150 px wide or less.
        if (MainCanvas.screenWidth > 150) {
            this.paintRoomInfo(graphics);
        }
    }
    
    /**
     * Adds the camera offset back to cancel the translation. This places "roomId - roomSlot" 18 px
     * above screen centre and the round number at centre.
     */
    public final void paintRoomInfo(final javax.microedition.lcdui.Graphics graphics) {
        MainCanvas.fontBold.drawString(graphics, String.valueOf(RoomScreen.roomId) + " - " + RoomScreen.roomSlot, Camera.getInstance().x + MainCanvas.centerX, Camera.getInstance().y + MainCanvas.centerY - 18, 2);
        MainCanvas.fontTiny.drawString(graphics, String.valueOf(RoomScreen.round), Camera.getInstance().x + MainCanvas.centerX, Camera.getInstance().y + MainCanvas.centerY, 2);
        drawBubbles(graphics);
    }
    
    // The local player's info goes at the bottom of the screen, everyone else's at the top
    public final void paintNames(final javax.microedition.lcdui.Graphics graphics) {
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1) {
                String timer = "";
                // Timer text is the negated elapsed seconds, e.g. clock - timerStart = 5000 gives
                // "-5"; with timerStart 0 the text stays empty.
                if (player.id == this.timedPlayerId && RoomScreen.timerStart != 0L) {
                    final long elapsed = (RoomScreen.clock - RoomScreen.timerStart) / 1000L;
                    timer = String.valueOf(timer) + -elapsed;
                }
                final int nameWidth = MainCanvas.fontSmall.stringWidth(player.name);
                if (GameMidlet.player.id == player.id) {
                    // Bottom rows sit above Scene.bottomBarHeight.
                    MainCanvas.fontSmall.drawString(graphics, timer, MainCanvas.centerX - nameWidth - 3, MainCanvas.screenHeight - 35 - Scene.bottomBarHeight, 1);
                    int iconOffset = 0;
                    if (player.rankIcon != -1) {
                        // With a rank icon, the nickname shifts right by 6 * factor, and the icon
                        // is drawn that far left of the nickname's left edge.
                        iconOffset = 6 * Scale.factor;
                        DataTable.drawIcon(graphics, player.rankIcon, MainCanvas.centerX - MainCanvas.fontSmall.stringWidth(player.nickname) / 2 - iconOffset, MainCanvas.screenHeight - 32 - Scene.bottomBarHeight, 0);
                    }
                    MainCanvas.fontSmall.drawString(graphics, player.nickname, MainCanvas.centerX + iconOffset, MainCanvas.screenHeight - 35 - Scene.bottomBarHeight, 2);
                    MainCanvas.fontTiny.drawString(graphics, player.levelText, MainCanvas.centerX + nameWidth + 3, MainCanvas.screenHeight - 31 - Scene.bottomBarHeight, 0);
                    if (player.bubble != null) {
                        player.bubble.setPosition(MainCanvas.centerX, MainCanvas.screenHeight - 35);
                        player.bubble.paint(graphics);
                    }
                }
                else {
                    MainCanvas.fontSmall.drawString(graphics, timer, MainCanvas.centerX - nameWidth - 3, 2, 1);
                    int iconOffset = 0;
                    if (player.rankIcon != -1) {
                        iconOffset = 6 * Scale.factor;
                        graphics.drawImage(DataTable.getIcon(player.rankIcon), MainCanvas.centerX - MainCanvas.fontSmall.stringWidth(player.nickname) / 2 - iconOffset, 3, 0);
                    }
                    MainCanvas.fontSmall.drawString(graphics, player.nickname, MainCanvas.centerX + iconOffset, 2, 2);
                    MainCanvas.fontTiny.drawString(graphics, player.levelText, MainCanvas.centerX + MainCanvas.fontSmall.stringWidth(player.name) + 3, 6, 0);
                    if (player.bubble != null) {
                        player.bubble.setPosition(MainCanvas.centerX, 4 + player.bubble.height);
                        player.bubble.paint(graphics);
                    }
                }
            }
        }
    }
    
    /**
     * Attaches the HUD singleton to the screen entered last.
     */
    public static void attachHud() {
        Hud.getInstance().attach(RoomScreen.instance);
    }
    
    /**
     * In the match view, leaving first asks through a choice dialog; otherwise StartMatchAction
     * runs at once.
     */
    protected final void onBackPressed() {
        final Action startMatchAction = new StartMatchAction(this);
        if (RoomScreen.matchOver) {
            MainCanvas.showChoiceDialog("ออกตอนนี้จะแพ้ทันที? ต้องการออกหรือไม่?", startMatchAction);
            return;
        }
        startMatchAction.run();
    }
    
    /**
     * Opens the shared loader input with RoomNumberAction as its confirm action and makes it the
     * active dialog; showInputMenu does the same with RoomPasswordAction.
     */
    protected final void showRoomNumberInput() {
        MainCanvas.loader.open("กำหนดเดิมพัน", new RoomNumberAction(this), 1);
        InputMenu inputMenu;
        MainCanvas.activeDialog = (inputMenu = MainCanvas.loader);
    }
    
    /**
     * Three items from TextTables.playerCountLabels; item i sends 2 + i through SelectModeAction.
     */
    protected final void showModeMenu() {
        final Vector vector = new Vector();
        for (int i = 0; i < 3; ++i) {
            vector.addElement(new MenuItem(TextTables.playerCountLabels[i], new SelectModeAction(this, i)));
        }
        MainCanvas.overlay.showMenu(vector, 0);
    }
    
    public final void showInputMenu() {
        MainCanvas.loader.open("ใส่รหัสเข้าห้อง", new RoomPasswordAction(this), 3);
        InputMenu inputMenu;
        MainCanvas.activeDialog = (inputMenu = MainCanvas.loader);
    }
    
    /**
     * Lists other seated players by nickname, each with a kick action; showPlayerActions below
     * lists them by name with an info action.
     */
    protected final void showPlayerList() {
        final Vector vector = new Vector();
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != GameMidlet.player.id && player.id != -1) {
                vector.addElement(new MenuItem(player.nickname, new KickPlayerAction(this, player)));
            }
        }
        MainCanvas.overlay.showMenu(vector, 0);
    }
    
    protected static void showPlayerActions() {
        final Vector elements = new Vector();
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != GameMidlet.player.id && player.id != -1) {
                elements.addElement(new MenuItem(player.name, new PlayerInfoAction(player)));
            }
        }
        MainCanvas.overlay.showMenu(elements, 0);
    }
    
    /**
     * The leave bubble is shown before the id is cleared, since showBubble finds the player by id.
     * The seat stays in the list as empty (id -1), and the seat map is recomputed even if no
     * player matched.
     */
    public static void removePlayer(final int playerId) {
        Player player;
        if ((player = findPlayer(playerId)) != null) {
            showBubble(String.valueOf(player.name) + " ออกแล้ว", 30, player.id);
            player.id = -1;
            player.setStatusText("");
            player.setScore(0);
            player.ready = false;
        }
        computeSeatMap();
        if (RoomScreen.matchOver) {
            placeAllPlayers();
        }
    }
    
    /**
     * Also marks that player ready.
     */
    public static void setCurrentTurn(final int turnId) {
        RoomScreen.turnId = turnId;
        Player player;
        if ((player = findPlayer(turnId)) != null) {
            player.ready = true;
        }
    }
    
    /**
     * Loads the two icons once and replaces the player list with roomPlayers, emptying the
     * previous vector first. It then records the local seat and builds the seat map.
     * MainCanvas.layout's timer is reset only for rooms of more than 2 seats.
     */
    public final void enterRoom(final byte id, final byte slot, final int turn, final int roundNumber, final Vector roomPlayers) {
        if (RoomScreen.icons == null) {
            ResourceLoader.open("/ongame.av");
            (RoomScreen.icons = new Image[2])[0] = ResourceLoader.loadImage("ready");
            RoomScreen.icons[1] = ResourceLoader.loadImage("owner");
            ResourceLoader.loadImage("star");
            ResourceLoader.close();
        }
        RoomScreen.roomId = id;
        RoomScreen.roomSlot = slot;
        RoomScreen.round = roundNumber;
        if (RoomScreen.players != null) {
            RoomScreen.players.removeAllElements();
        }
        RoomScreen.players = roomPlayers;
        setCurrentTurn(turn);
        // Resets facing and action seat by seat until the local player is found, where the loop
        // stops; mySeat keeps its old value if the local id is absent.
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            (player = (Player)RoomScreen.players.elementAt(i)).facing = 0;
            player.setAction((byte)2);
            player.setState(player.state);
            if (player.id == GameMidlet.player.id) {
                RoomScreen.mySeat = (byte)i;
                break;
            }
        }
        computeSeatMap();
        if (RoomScreen.maxPlayers > 2) {
            MainCanvas.layout.resetTimer();
        }
    }
    
    public static void clearReady() {
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            ((Player)RoomScreen.players.elementAt(i)).ready = false;
        }
    }
    
    /**
     * A new round clears every ready flag, the owner's included.
     */
    public final void setRound(final int roundNumber) {
        RoomScreen.round = roundNumber;
        clearReady();
    }
    
    /**
     * Going ready raises the player 8 px with action 2, and going unready lowers it with action 0;
     * unknown ids are ignored.
     */
    public static void setReady(final int playerId, final boolean ready) {
        final Player player;
        if ((player = findPlayer(playerId)) != null) {
            player.ready = ready;
            if (ready) {
                player.offsetY = -8;
                player.setAction((byte)2);
            }
            else {
                player.offsetY = 0;
                player.setAction((byte)0);
            }
        }
    }
    
    /**
     * Blank or whitespace-only text is not sent; sent text is also shown at once above the local
     * player.
     */
    public final void sendChat(final String text) {
        if (text.trim().equals("")) {
            return;
        }
        GameNetwork.getInstance().sendChat(RoomScreen.roomId, RoomScreen.roomSlot, text);
        showChatMessage(GameMidlet.player.id, text);
    }
    
    public static void showChatMessage(final int playerId, final String text) {
        final Player player = findPlayer(playerId);
        final Player player2;
        (player2 = new Player()).x = player.x;
        player2.y = player.y;
        player2.id = player.id;
        // No bubble when the matched seat is empty (id -1); otherwise the bubble is placed by id
        // through showBubble.
        if (player2.id != -1) {
            if (RoomScreen.matchOver && RoomList.viewMode == 0) {
                player2.x = MainCanvas.centerX;
                if (player2.id != GameMidlet.player.id) {
                    player2.y = 30;
                }
                else {
                    player2.y = MainCanvas.screenHeight - 40;
                }
            }
            showBubble(text, 50, player2.id);
        }
    }
    
    /**
     * Zero is skipped. The lobby view places the effect at the seat's layout point through
     * seatOrder, and the match view at the player's position.
     */
    public static void showValueAt(final int playerId, final int value) {
        if (value == 0) {
            return;
        }
        if (!RoomScreen.matchOver) {
            final int seatIndex = seatIndexOf(playerId);
            MainCanvas.addEffect(value, RoomScreen.layoutPoints[RoomScreen.seatOrder[seatIndex]].x, RoomScreen.layoutPoints[RoomScreen.seatOrder[seatIndex]].y, -1, -1);
            return;
        }
        final Actor actor = findPlayer(playerId);
        MainCanvas.addEffect(value, actor.x, actor.y, -1, -1);
    }
    
    public static boolean isRoom(final byte id, final byte slot) {
        return RoomScreen.roomId == id && RoomScreen.roomSlot == slot;
    }
    
    public void onSeatChanged(final int seat, final int playerId) {
        computeSeatMap();
    }
    
    public void onNetworkEvent(final int code, final byte id, final byte slot, final int value) {
    }
    
    /**
     * playerId -1 targets the centre bubble, made once at centerX, centerY - 20 and then reused.
     * For any other id, every seat holding it gets a bubble 45 px above it, and an existing bubble
     * is shown again without moving.
     */
    public static void showBubble(final String text, final int duration, final int playerId) {
        if (playerId == -1) {
            if (RoomScreen.chatBubble == null) {
                (RoomScreen.chatBubble = new ChatBubble(duration, text, (byte)0)).setPosition(MainCanvas.centerX, MainCanvas.centerY - 20);
                return;
            }
            RoomScreen.chatBubble.show(duration, text);
        }
        else {
            for (int i = 0; i < RoomScreen.players.size(); ++i) {
                final Walker player;
                if ((player = (Walker)RoomScreen.players.elementAt(i)).id == playerId) {
                    if (player.bubble == null) {
                        (player.bubble = new SpeechBubble(duration, text, (byte)0)).setPosition(player.x, player.y - 45);
                    }
                    else {
                        player.bubble.show(duration, text);
                    }
                }
            }
        }
    }
    
    // Maps each seat to a layout point; the local player always sits at point 2 (bottom)
    private static void computeSeatMap() {
        int occupied = 0;
        int otherSeat = 0;
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Walker player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1) {
                ++occupied;
                if (player.id != GameMidlet.player.id) {
                    otherSeat = i;
                }
            }
        }
        // With two occupied seats, the local seat gets 2 and the last other occupied seat gets 0,
        // while the rest stay 0. Otherwise seats rotate from mySeat, e.g. maxPlayers 4 and mySeat
        // 1 give seat 1→2, 2→3, 3→0, 0→1.
        final int[] array = new int[RoomScreen.maxPlayers];
        int position = 2;
        if (occupied == 2) {
            array[RoomScreen.mySeat] = 2;
            array[otherSeat] = 0;
        }
        else {
            for (int j = RoomScreen.mySeat; j < RoomScreen.mySeat + RoomScreen.maxPlayers; ++j) {
                int seat;
                if (j > RoomScreen.maxPlayers - 1) {
                    seat = j - RoomScreen.maxPlayers;
                }
                else {
                    seat = j;
                }
                array[seat] = position++;
                if (position >= RoomScreen.maxPlayers) {
                    position = 0;
                }
            }
        }
        RoomScreen.seatOrder = array;
    }
    
    /**
     * Returns the first seat whose id matches, so -1 finds the first empty seat; null when none
     * matches.
     */
    public static Player findPlayer(final int playerId) {
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id == playerId) {
                return player;
            }
        }
        return null;
    }
    
    /**
     * -1 when the id is in no seat.
     */
    private static int seatIndexOf(final int playerId) {
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            if (((Player)RoomScreen.players.elementAt(i)).id == playerId) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Moves the camera to 0, 0 because layout points are screen coordinates. Each seated player
     * gets its home, current and target positions on its point, plus a standing pose.
     */
    private static void placeAllPlayers() {
        Camera.getInstance().moveTo(0, 0);
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            final Player player;
            if ((player = (Player)RoomScreen.players.elementAt(i)).id != -1) {
                player.offsetY = 0;
                player.setAction((byte)0);
                player.setState(player.state);
                final Player player2 = player;
                final int pointX = RoomScreen.layoutPoints[RoomScreen.seatOrder[i]].x;
                player2.homeX = pointX;
                player.x = pointX;
                final Player player3 = player;
                final int pointY = RoomScreen.layoutPoints[RoomScreen.seatOrder[i]].y;
                player3.homeY = pointY;
                player.y = pointY;
                // and the spot it walks to, so that it stays there
                player.targetX = pointX;
                player.targetY = pointY;
                // Players on the bottom and right points face LEFT, those on the top and left
                // points face 0.
                if (RoomScreen.seatOrder[i] == 2 || RoomScreen.seatOrder[i] == 3) {
                    player.facing = (player.direction = Walker.LEFT);
                }
                else {
                    player.facing = (player.direction = 0);
                }
            }
        }
    }
    
    static {
        RoomScreen.rooms = new Vector();
        RoomScreen.seatOrder = new int[4];
        RoomScreen.maxPlayers = 4;
        RoomScreen.seatPositions = new Vector();
        RoomScreen.nameSpots = new Vector();
    }
}
