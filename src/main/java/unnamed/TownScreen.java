/*
 * Runs the town map scene as one shared instance. It builds popup menus and shop panels from the
 * player's choices, applies server-driven updates (moves, emotions, items, trades, stats,
 * buildings) to the players held by Game, and each frame updates and paints the map, the effects
 * and a sliding message line. Static fields such as selectedPlayer, pendingAction, pendingIndex
 * and effects are shared by the static server callbacks and the instance menu builders. enterTown
 * resets selection, focus and effects before it places the players it is given. The trade and gift
 * paths (confirmTrade, onTradeAccepted, acceptTrade) all end in requestTrade, which sets both
 * players' states and queues the announcement that update times and paintTown draws.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * As a GameListener it receives server results (trade answers, stats, shop lists, choices) and
 * turns them into dialogs, panels or player state.
 */
public final class TownScreen extends Scene implements GameListener {
    /**
     * Created lazily by getInstance and reused afterwards, so the menu items built in the
     * constructor are shared by every later use.
     */
    private static TownScreen instance;
    /**
     * stateKind and stateSub hold the regionId and groupId last passed to enterTown.
     */
    public static byte stateKind;
    public static byte stateSub;
    /**
     * effectImage and icons are loaded once by the static block below, before any instance exists.
     */
    public static Image effectImage;
    public static TileSheet icons;
    public MenuItem selectButton;
    public MenuItem defaultButton;
    public MenuItem exitButton;
    public MenuItem mailButton;
    private MenuItem tradeButton;
    /**
     * -1 means no action is waiting; setPendingAction ignores new actions until returnToMenu sets
     * it back to -1.
     */
    public static byte pendingAction = -1;
    public static Player selectedPlayer;
    /**
     * Written by selectChoice and read by applyChoice to pick the code sent; returnToMenu resets
     * it to -1.
     */
    private static byte pendingIndex = -1;
    /**
     * Start offsets handed to overlay.showMenu: menuScroll for buildPlayerMenu, scrollOffsetA for
     * the action menu, scrollOffsetB for the emotion menu and scrollOffsetC for the invite menu.
     */
    public static int menuScroll = 0;
    public static int scrollOffsetA;
    public static int scrollOffsetB;
    public static int scrollOffsetC;
    /**
     * Loaded by the constructor, not the static block, so drawBar needs getInstance to have run at
     * least once before it draws.
     */
    private static Image barImage;
    /**
     * TownEffect list updated by update and painted by paintTown in index order; enterTown empties
     * it and dropPlayer removes the one registered for a leaving player.
     */
    public static Vector effects = new Vector();
    public static int selectedIndex = -1;
    /**
     * FloatingText entries listed by buildSlotMenu, whose imageId fields supply the menu icons.
     */
    public static Vector inventory;

    static {
        // The archive must be open while images are loaded from it and is closed straight after;
        // the constructor repeats the same open, load, close order for the bar image.
        ResourceLoader.open("/effect.av");
        effectImage = ResourceLoader.loadImage("arF");
        // Icon cells are 17 by 19 units, multiplied by Scale.factor so they match the scaled
        // screen.
        icons = TileSheet.load("icon", 17 * Scale.factor, 19 * Scale.factor);
        ResourceLoader.close();
    }

    public TownScreen()
	{
        // The soft-key items are built once per instance and each action is handed this scene so
        // it can call back into it.
        selectButton = new MenuItem("ตัวเลือก", new OptionsAction(this));
        // the home's names for the town's menu key
        defaultLeftMenu = optionsMenu = selectButton;
		// exitButton carries MailboxAction and is listed by buildPlayerMenu; mailButton below
		// carries ExitAction and always ends the slot menu.
		exitButton = MainCanvas.overlay.createButton("กล่องจดหมาย", new MailboxAction(this), 15);
		// Without pointer events the centre key gets an empty label.
		defaultButton = new MenuItem(MainCanvas.hasPointerEvents ? "เลือก" : "", new SelectAction(this));
		centerCommand = defaultButton;
		mailButton = new MenuItem("ต้องการออก  ?", new ExitAction(this));
		tradeButton = new MenuItem("แลกเปลี่ยน", new StartTradeAction(this));
        
        ResourceLoader.open("/effect.av");
        barImage = ResourceLoader.loadImage("bar");
        ResourceLoader.close();
	}
    
    /**
     * Entering the scene just opens it through the base class.
     */
    public void onEnter() {
		super.open();
	}	
    
    public static TownScreen getInstance()
	{
		if(instance == null)
		{
			instance = new TownScreen();
		}
		return instance;
	}
    
    /**
     * Clears held keys and both pending values, so setPendingAction accepts a new action again.
     * When GameMidlet.state is 8 only the Effects key presses are cleared; otherwise the network
     * layer is moved to scene 8.
     */
    protected static void returnToMenu()
	{
		MainCanvas.clearHeldKeys();
		pendingAction = -1;
		pendingIndex = -1;
		if(GameMidlet.state == 8)
		{
			Effects.getInstance().clearKeyPresses();
		}
		else
		{
			GameNetwork.getInstance().setScene(8);
		}
	}
    
    /**
     * Hands MainCanvas.currentScene to Hud.setScene while Hud shows the mailbox.
     */
    protected static void openMailbox()
    {
        Hud.getInstance().setScene(MainCanvas.currentScene);
    }
    
    /**
     * Needs a selected player. The six buttons are created in one order but listed as punch,
     * private chat, add friend, gift, kiss and info; the last createButton argument is the icon
     * id.
     */
    protected final void buildInviteMenu()
	{
		if(selectedPlayer == null)
			return;
		Vector entries = new Vector();
		MenuItem addFriend = MainCanvas.overlay.createButton("เพิ่มเพื่อน", new AddFriendAction(this), 11);
		MenuItem sendGift = MainCanvas.overlay.createButton("ส่งของขวัญ", new SendGiftAction(this), 12);
		MenuItem punch = MainCanvas.overlay.createButton("ชกต่อย", new PunchAction(this), 13);
		MenuItem kiss = MainCanvas.overlay.createButton("จูบ", new KissAction(this), 21);
		MenuItem viewInfo = MainCanvas.overlay.createButton("ดูข้อมูล", new ViewPlayerAction(this), 19);
		MenuItem privateChat = MainCanvas.overlay.createButton("คุยส่วนตัว", new PrivateChatAction(this), 2);
		entries.addElement(punch);
		entries.addElement(privateChat);
		entries.addElement(addFriend);
		entries.addElement(sendGift);
		entries.addElement(kiss);
		entries.addElement(viewInfo);
		MainCanvas.overlay.showMenu(entries, scrollOffsetC, new InviteMenuCallback(this));
	}
    
    /**
     * Marks the local player busy, then runs requestTrade with code 100 and value -1, so case 100
     * sets both states to -2 without setting needsPlacement.
     */
    protected final void confirmTrade()
	{
		if(selectedPlayer == null)
			return;
		GameMidlet.player.busy = true;
		requestTrade(1, GameMidlet.player.id, selectedPlayer.id, 100, -1);
	}
    
    /**
     * The open dialog is closed first. An unknown inviter ends here; action 0 asks whether to
     * accept a home invite, action 1 stores the inviter in pendingTarget and moves the network
     * layer to scene 11, and any other action does nothing more.
     */
    public final void handleInvite(byte action, int playerId)
	{
		MainCanvas.closeDialog();
		Walker inviter = Game.findPlayer(playerId);
		if(inviter == null)
			return;
		if(action == 0)
			MainCanvas.showChoiceDialog("Bạn được " + inviter.name + " mời về nhà. Bạn có muốn đi không ?", new AcceptHomeInviteAction(this, playerId));
		else if(action == 1)
		{
			pendingTarget = playerId;
			GameNetwork.getInstance().setScene(11);
			MainCanvas.clearHeldKeys();
		}
	}
    
    /**
     * Requires selectedPlayer to be set; startAttack and sendPaidInteraction require the same.
     */
    protected final void openPrivateChat()
	{
		// Uses selectedPlayer without a null check, as the method's note requires.
		Hud.getInstance().openChat(selectedPlayer.id, selectedPlayer.name);
		Hud.getInstance().setScene(this);
	}
    
    /**
     * Needs a selected player. Loads that player's items, filters them, and adds one gift button
     * per filtered result, keeping its index.
     */
    protected final void buildItemMenu()
	{
		if(selectedPlayer == null)
			return;
		Inventory.getInstance().loadItems(8, selectedPlayer);
		Inventory.getInstance().filterItems(3, selectedPlayer);
		Vector itemButtons = new Vector();
		for(int i = 0; i < Inventory.getInstance().results.size(); i++)
		{
			int j = i;
			ItemDef def = (ItemDef)Inventory.getInstance().results.elementAt(i);
			ItemButton button = new ItemButton(this, "ส่งของขวัญ", new GiftItemAction(this, def), def, j);
			itemButtons.addElement(button);
		}
		// The panel is opened and given its single tab before the amount buttons are appended to
		// the list of the current tab.
		ShopPanel.getInstance().open();
		ShopPanel.getInstance().initTabs(new String[] {"รายการ"}, new Vector[] {itemButtons}, null);
		// Two amount buttons share the label and code arrays and pick by index; codes holds 0 and
		// 102, the same values as requestTrade's case 0 and case 102.
		String[] amountLabels = {"10.000","2.000"};
		byte[] codes = new byte[2];
		codes[1] = 102;
		for(int i = 0; i < 2; i++)
		{
			int j = i;
			ShopItemButton amountButton = new ShopItemButton(this, "", new GiftAmountAction(this, j, codes), j, amountLabels);
			ShopPanel.getInstance().lists[ShopPanel.tabIndex].addElement(amountButton);
		}
		
		// Runs after both amount buttons are appended, so the tab is refreshed with all entries in
		// place.
		ShopPanel.getInstance().refreshTab();
	}
    
    /**
     * Works only while the local player's state is 0. If the focus is a building (kind 5), the
     * client asks to enter it and no menu opens.
     */
    protected final void buildPlayerMenu()
    {
        if(GameMidlet.player.state != 0)
			return;
		if(Game.focused != null && Game.focused.kind == 5)
		{
			ServerSender.getInstance().enterBuilding(((Building) Game.focused).id);
			return;
		}
        Vector entries = new Vector();
		MenuItem actions = MainCanvas.overlay.createButton("การกระทำ", new ActionsMenuAction(this), 1);
		MenuItem emotions = MainCanvas.overlay.createButton("ความรู้สึก", new EmotionsMenuAction(this), 0);
		MenuItem exchange = MainCanvas.overlay.createButton("แลกเปลี่ยน", new TradeMenuAction(this), 20);
        MenuItem self = MainCanvas.overlay.createButton("ตัวเอง", new SelfMenuAction(this), 17);
        
		// Fixed order: friends, exitButton, actions, emotions, exchange, self and settings, then
		// one entry for each FloatingText in items.
		entries.addElement(MainCanvas.overlay.createButton("เพื่อน", new FriendsMenuAction(this), 18));
		entries.addElement(exitButton);
		entries.addElement(actions);
		entries.addElement(emotions);
        entries.addElement(exchange);
		entries.addElement(self);
		entries.addElement(MainCanvas.overlay.createButton("ตั้งค่าเกม", new SettingsAction(this), 14));
        
        if(items.size() > 0)
		{
			for(int i = 0; i < items.size(); i++)
			{
				FloatingText localListEntry = (FloatingText)items.elementAt(i);
				ExtraEntryButton extra = new ExtraEntryButton(this, localListEntry.text, new SendAction(this, localListEntry), localListEntry);
				entries.addElement(extra);
			}
		}
		
		MainCanvas.overlay.showMenu(entries, menuScroll, new PlayerMenuCallback(this));
    }
    
    /**
     * On map 25, or when inventory is null or empty, the menu holds only mailButton and the icon
     * array stays null.
     */
    protected final void buildSlotMenu()
	{
		Vector entries = new Vector();
		// This local array hides the static TileSheet of the same name; it holds one icon per
		// inventory entry, and mailButton, appended last, has no slot in it.
		short[] icons = null;
		if(Game.mapId != 25 && inventory != null && inventory.size() > 0)
		{
			icons = new short[inventory.size()];
			for(int i = 0; i < inventory.size(); i++)
			{
				int j = i;
				FloatingText localListEntry = (FloatingText)inventory.elementAt(i);
				icons[i] = (short) localListEntry.imageId;
				entries.addElement(new MenuItem(localListEntry.text, new SlotEntryAction(this, j)));
			}
		}
		entries.addElement(mailButton);
		MainCanvas.overlay.showIconMenu(entries, 0, icons);
	}
    
    /**
     * Shows the emotion on the local player, then sends the raw value; values below 100 are
     * treated as emotions by setPlayerEmotion.
     */
    public static void setEmotion(byte emotion)
	{
		GameMidlet.player.setEmotion(emotion);
		ActionSender.getInstance().sendAction(emotion);
	}
    
    /**
     * Restarts the animation at frame 0 and records the new action as the previous one. It sends
     * 100 + actionId so receivers can tell it from an emotion, e.g. action 3 goes out as 103.
     */
    public static void playAction(int actionId)
	{
		GameMidlet.player.setAction(actionId);
		GameMidlet.player.prevActionId = GameMidlet.player.actionId;
		GameMidlet.player.actionFrame = 0;
		ActionSender.getInstance().sendAction(100 + actionId);
	}
    
    public static void setPlayerEmotion(int playerId, byte emotion)
	{
		Player localPlayer;
		// Updates for players not found by Game.findPlayer are dropped.
		if ((localPlayer = Game.findPlayer(playerId)) != null)
		{
			// values from 100 up carry an action id instead of an emotion
			if (emotion >= 100)
			{
				// A byte caps these values at 127, so only action ids 0 to 27 arrive this way.
				// playAction sends the action as 100 + id, which this branch reverses.
				localPlayer.setAction(emotion - 100);
				// Recording the action as previous and restarting at frame 0 matches what
				// playAction does locally.
				localPlayer.prevActionId = localPlayer.actionId;
				localPlayer.actionFrame = 0;
			}
			else
				localPlayer.setEmotion(emotion);
		}
	}
    
    /**
     * Four fixed entries, one per pose, each action given its index 0 to 3.
     */
    protected final void buildActionMenu()
	{
		Vector entries = new Vector();
		for(int i = 0; i < 4; i++)
		{
			// poseNames must hold at least 4 labels. The entries use icon ids 7 to 10.
			MenuItem entry = MainCanvas.overlay.createButton(TextTables.poseNames[i], new ActionEntryAction(this, i), i + 7);
			entries.addElement(entry);
		}
		MainCanvas.overlay.showMenu(entries, scrollOffsetA, new ActionMenuCallback(this));
	}
    
    protected final void buildEmotionMenu()
	{
		// Nine emotions, 4 to 12; each button gets its index into this array.
		byte[] emotions = {4, 5, 6, 7, 8, 9, 10, 11, 12};
		Vector entries = new Vector();
		for(int i = 0; i < emotions.length; i++)
		{
			int j = i;
			EmotionButton localLevelButton = new EmotionButton(this, "", new EmotionAction(this, j, emotions), emotions, j);
			entries.addElement(localLevelButton);
		}
		MainCanvas.overlay.showMenu(entries, scrollOffsetB, new EmotionMenuCallback(this));
	}
    
    /**
     * Runs once per frame after the base update, refreshing the map view only when a map is loaded
     * (mapId not -1).
     */
    public final void update()
	{
		super.update();
		if(Game.mapId != -1)
			MainCanvas.mapView.update();
		if (Game.focused != null)
		{
			// The centre key becomes the trade button only when a player is selected, the focus is
			// not a building and the selected id is above 2000000000; otherwise it is cleared here
			// and restored to defaultButton below.
			if (selectedPlayer != null && Game.focused.kind != 5 && selectedPlayer.id > 2000000000)
				centerCommand = tradeButton;
			else
				centerCommand = null;
			// For a focused player (kind 0) the right key shows the name cut to 10 characters plus
			// "..", e.g. a 14-character name shows its first 10 characters followed by "..".
			rightCommand = Game.focusCommand;
			if (Game.focused.kind == 0)
			{
				rightCommand.label = ((Player) Game.focused).name;
				if (rightCommand.label.length() > 10)
					rightCommand.label = rightCommand.label.substring(0, 10) + "..";
			}
		}
		// When focus is lost, the keys set from the focus command are cleared.
		if (Game.focused == null && rightCommand == Game.focusCommand)
		{
			rightCommand = null;
			centerCommand = null;
		}
		// The menu always falls back to defaultButton, so centerCommand is never null after update.
		if (centerCommand == null)
			centerCommand = defaultButton;
		TownEffect localEffect;
		if (effects.size() > 0)
		{
			// Every effect is updated in list order; paintTown draws them in the same order.
			for (int i = 0; i < effects.size(); i++)
			{
				(localEffect = (TownEffect) effects.elementAt(i)).update();
			}
		}
		// each queued message stays for messageDelay ticks
		if (messageTimer > 0)
		{
			messageTimer--;
			// When the timer runs out the shown message is dropped, and the timer restarts only if
			// more remain. With messageDelay 60, three queued messages are shown for 60 updates
			// each, one after another.
			if (messageTimer == 0)
			{
				if (messageQueue.size() > 0)
					messageQueue.removeElementAt(0);
				if (messageQueue.size() > 0)
					messageTimer = messageDelay;
			}
		}
	}
    
    /**
     * Clears the map view and the local player's path, so nothing left from the town stays drawn
     * or walked after leaving.
     */
    public final void onExit() {
		super.onExit();
		MainCanvas.mapView.clear();
		GameMidlet.player.clearPath();
	}
    
    /**
     * The town is painted first, so whatever the base class paints lies on top of it.
     */
    public final void paint(Graphics paramGraphics)
	{
		paintTown(paramGraphics);
		super.paint(paramGraphics);
	}
    
    /**
     * Layer order: background, effects, room labels on maps 10 and 19, foreground, message line
     * and finally Game's overlay. The clip is reset before each group that needs the full screen.
     */
    public final void paintTown(Graphics paramGraphics) {
		MainCanvas.resetClip(paramGraphics);
		MainCanvas.mapView.paintBackground(paramGraphics);
		TownEffect localEffect;
		if (effects.size() > 0) {
			for (int i = 0; i < effects.size(); i++) {
				(localEffect = (TownEffect) effects.elementAt(i)).paint(paramGraphics);
			}
		}
		if ((Game.mapId == 10) || (Game.mapId == 19)) {
			for (int i = 0; i < TextTables.roomTypes.length; i++) {
				// Labels are centred 96 units apart, starting at unit 251 (179 + 72) for index 0
				// and 347 for index 1, all multiplied by Scale.factor.
				MainCanvas.fontLarge.drawString(paramGraphics, TextTables.roomTypes[i], (179 + i * 96 + 72) * Scale.factor, 57 * Scale.factor, 2);
			}
		}
		MainCanvas.mapView.paintForeground(paramGraphics);
		MainCanvas.resetClip(paramGraphics);
		if (messageQueue.size() != 0) {
			String str = (String) messageQueue.elementAt(0);
			int i;
			// i is the number of updates since the message started, capped at 10.
			if ((i = messageDelay - messageTimer) > 10) {
				i = 10;
			}
			// the message slides in from the right edge
			int j = MainCanvas.screenWidth;
			for (int m = 0; m < i; m++) {
				j >>= 1;
			}
			MainCanvas.fontSmall.drawString(paramGraphics, str, j + 3, 2, 0);
		}
		MainCanvas.resetClip(paramGraphics);
		Game.paintOverlay(paramGraphics);
	}
    
    /**
     * The settings screen over the town (SettingsAction); its Done reopens the town.
     */
    public final void openSettings() {
        AvatarSettings.getInstance().open();
    }

    /**
     * A groupId of -1 means no room: a dialog is shown and nothing else changes.
     */
    public final void enterTown(byte regionId, byte groupId, short pX, short pY, Vector entities)
	{
		if (groupId == -1) {
			MainCanvas.showOptionDialog("พื้นที่เต็ม", new AreaFullAction(this));
			return;
		}
		// Only when the region really changes are the edit flag and settings dirty flag set and
		// the canvas re-laid out.
		if (Game.changeRegion(regionId)) {
			if (Scale.wideScreen)
				EditableField.editing = true;
			AvatarSettings.dirty = true;
			MainCanvas.instance.sizeChanged(0, 0);
		}
		// Sets the local position, then clears selection, focus and effects so nothing from the
		// old area stays selected or drawn.
		GameMidlet.player.x = pX;
		GameMidlet.player.y = pY;
		MainCanvas.clearReleasedKeys();
		TownScreen.stateKind = regionId;
		TownScreen.stateSub = groupId;
		effects.removeAllElements();
		selectedPlayer = null;
		Game.focused = null;
		// Map ids are stored one above the region id, e.g. region 0 loads map 1.
		MainCanvas.mapView.load(regionId + 1);
		// The scene is opened only if it is not already current, so re-entering while in the town
		// does not open it again.
		if (MainCanvas.currentScene != this)
			super.open();
		for (int i = 0; i < entities.size(); i++) {
			Entity localActor;
			// Players (kind 0) get targets equal to their positions so they stand still at first;
			// the local player's own entry is not added again. Buildings (kind 5) keep their start
			// as home; other kinds are skipped.
			if ((localActor = (Entity) entities.elementAt(i)).kind == 0) {
				Player localPlayer;
				(localPlayer = (Player) localActor).targetX = localPlayer.x;
				localPlayer.targetY = localPlayer.y;
				localPlayer.facing = localPlayer.direction;
				localPlayer.refreshAppearance();
				if (localPlayer.id != GameMidlet.player.id) {
					applyPlanLevel(localPlayer);
					Game.addPlayer(localPlayer);
				}
			} else if (localActor.kind == 5) {
				Building localBuilding;
				(localBuilding = (Building) localActor).homeX = localBuilding.x;
				localBuilding.homeY = localBuilding.y;
				Game.entities.addElement(localBuilding);
			}
		}
		if (Portal.pending) {
			// After a portal the player is sent to 33 units above the exit; otherwise y moves by
			// one and refreshView sends that position.
			moveTo(Portal.exit.x,
					Portal.exit.y - 33, GameMidlet.player.direction);
		} else {
			GameMidlet.player.y++;
			refreshView();
		}
		// Sends the current action again so other clients see it after the move.
		playAction(GameMidlet.player.actionId);
		if (Game.mapId == 10) {
			Camera.getInstance().center();
		}
		leftCommand = selectButton;
		selectedPlayer = null;
		// Every map but 25 closes the open dialog and ends here; only map 25 begins Effects.
		if (Game.mapId != 25) {
			MainCanvas.closeDialog();
			return;
		}
		Effects.getInstance();
		Effects.begin();
	}
    
    /**
     * Sends the current position, moves the network layer to scene 3 and keeps the index for
     * applyChoice.
     */
    public final void selectChoice(int index) {
		MainCanvas.clearHeldKeys();
		refreshView();
		GameNetwork.getInstance().setScene(3);
		pendingIndex = (byte) index;
	}
    
    public static void requestTownRefresh() {
		ServerSender.getInstance().sendRequest(10, -1);
	}
    
    /**
     * pendingIndex 0 sends 5, 1 sends 1, and any other value, including -1, sends 0.
     */
    public static void applyChoice() {
		int i = 0;
		switch (pendingIndex) {
		case 0:
			i = 5;
			break;
		case 1:
			i = 1;
			break;
		}
		GameNetwork.getInstance().sendChoice(i);
	}
    
    /**
     * Only one action may wait: a second call before returnToMenu is ignored. The position is sent
     * before the network scene changes.
     */
    public final void setPendingAction(byte action) {
		if (pendingAction != -1)
			return;
		refreshView();
		MainCanvas.clearHeldKeys();
		pendingAction = action;
		GameNetwork.getInstance().setScene(8);
	}
    
    /**
     * Outside GameMidlet states 9 and 11 neither the target nor the server is changed, so
     * refreshView does nothing there too.
     */
    public static void moveTo(int x, int y, int direction) {
		if ((GameMidlet.state != 9) && (GameMidlet.state != 11))
			return;
		GameMidlet.player.targetX = x;
		GameMidlet.player.targetY = y;
		ServerSender.getInstance().sendMove(x, y, direction);
	}
    
    public final void refreshView() {
		moveTo(GameMidlet.player.x, GameMidlet.player.y,
				GameMidlet.player.direction);
	}
    
    /**
     * Moves for the local player are ignored because its own position is handled locally.
     */
    public static void addWaypoint(int playerId, int x, int y, int direction) {
		Player localPlayer = Game.findPlayer(playerId);
		if (playerId == GameMidlet.player.id)
			return;
		if (localPlayer != null) {
			// The first waypoint after addPlayer places the player directly at that point instead
			// of walking there, but only while its state is 0.
			if ((localPlayer.needsPlacement) && (localPlayer.state == 0)) {
				localPlayer.needsPlacement = false;
				localPlayer.setPosition(x, y);
			}
			if (localPlayer.pose == -3)
				localPlayer.pose = 0;
			// pathStep is set to -1 before the waypoint is appended to the player's path.
			localPlayer.pathStep = -1;
			localPlayer.path.addElement(new Waypoint(x, y, direction));
		}
	}
    
    /**
     * Any existing entry with the same id is removed first, so re-sent players are not listed
     * twice; needsPlacement makes the next waypoint place them directly.
     */
    public final void addPlayer(Player p) {
		applyPlanLevel(p);
		p.refreshAppearance();
        p.needsPlacement = true;
		Player localPlayer2;
		if ((localPlayer2 = Game.findPlayer(p.id)) != null)
			Game.entities.removeElement(localPlayer2);
		Game.addPlayer(p);
	}
    
    /**
     * Looks up the plan of category 50 among the player's items; if none is found planLevel is
     * left unchanged.
     */
    private static void applyPlanLevel(Player player) {
		Plan localPlan;
		if ((localPlan = DataTable.findPlan(player.items, 50)) != null)
			player.planLevel = localPlan.level;
	}
    
    /**
     * The player is told to leave and marked removed, and the effect registered for that id is
     * taken off the list so it is no longer drawn.
     */
    public static void dropPlayer(int playerId) {
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) != null) {
			localPlayer.leave();
			localPlayer.removed = true;
			TownEffect localEffect;
			if ((localEffect = EffectRegistry.find(playerId)) != null) {
				effects.removeElement(localEffect);
			}
		}
	}

    public final void keyPressed(int keyCode) {
		// The chat line sees every key before the base class handles it.
		ChatLine.getInstance().handleKey(keyCode, this);
		super.keyPressed(keyCode);
	}

    /**
     * Blank lines (after trim) are not sent.
     */
    public final void onChatEntered(String line) {
		if (line.trim().equals(""))
			return;
		// A line containing "dmw" anywhere goes privately to the selected player, and is dropped
		// when none is selected.
		if (line.indexOf("dmw") != -1) {
			if (selectedPlayer != null)
				GameNetwork.getInstance().sendPrivateMessage(selectedPlayer.id, line);
			return;
		}
		// A line starting with "ptw" or "gjm" goes privately, followed by the selected player's
		// bubble lines: "ptw x" with lines "a" and "b" becomes "ptw x ( a b).". Without a
		// selection or bubble lines it falls through to public chat.
		if ((line.indexOf("ptw") == 0 || line.indexOf("gjm") == 0) && selectedPlayer != null) {
			if (selectedPlayer.bubble != null && selectedPlayer.bubble.lines != null) {
				String text = line + " (";
				for (int i = 0; i < selectedPlayer.bubble.lines.length; i++) {
					text = text + " " + selectedPlayer.bubble.lines[i];
				}
				GameNetwork.getInstance().sendPrivateMessage(selectedPlayer.id, text + ").");
				return;
			}
		}
		ServerSender.getInstance().sendChat(line);
	}

    /**
     * Nothing is shown on maps 24 and 53. An existing bubble is reused with new text; ids from
     * 2000000000 up get bubble style 1 and are left out of the chat log.
     */
    public static void showSpeech(int playerId, String text) {
		if (Game.mapId != 24 && Game.mapId != 53) {
			Walker actor;
			if ((actor = Game.findPlayer(playerId)) == null)
				return;
			if (actor.bubble == null)
				actor.bubble = new SpeechBubble(100, text, (byte) (playerId >= 2000000000 ? 1 : 0));
			else
				actor.bubble.setText(100, text);
			if (playerId < 2000000000)
				Hud.getInstance().chatLog.addLine(actor.name + ": " + text);
		}
	}
    
    /**
     * Shows the plan's first two prompts with yes and no actions that each carry the plan.
     */
    public final void confirmPlan(int planId) {
		if (selectedPlayer == null)
			return;
		Plan localPlan = DataTable.getPlan(planId);
		MainCanvas.showChoiceDialog(localPlan.prompts[0], localPlan.prompts[1], new PlanYesAction(this, localPlan), new PlanNoAction(this, localPlan), null);
	}
    
    /**
     * FloatingText entries that buildPlayerMenu appends after its fixed entries.
     */
    public static Vector items = new Vector();
	public final void setPlayerItems(Vector bagItems)
	{
		// bagItems must be stored before showProfile, which reads it to build the bag tab for the
		// local player.
		GameMidlet.bagItems = bagItems;
		showProfile(GameMidlet.player, GameMidlet.stats);
	}
    
    public static void equipItem(int playerId, short itemId)
	{
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) == null)
			return;
		ItemDef localItemDef;
		// Items of type -1 are vehicles: sending the vehicle a player already uses removes it, and
		// any other one is set and announced.
		if ((localItemDef = DataTable.getItem(itemId)).type == -1) {
			if (localPlayer.vehicleId == itemId) {
				Vehicle localVehicle;
				if ((localVehicle = Game.findVehicle(localPlayer.id)) != null) {
					Game.entities.removeElement(localVehicle);
					localPlayer.vehicleId = -1;
				}
			} else
            {
                localPlayer.setVehicle(itemId);
                ActionSender.getInstance().sendUpdate(localPlayer.id);
            }
		} else {
			// Other items toggle: a worn item is removed from the list, otherwise it is worn and
			// the appearance is refreshed.
			InvItem localInvSlot;
			if ((localInvSlot = DataTable.findInvItem(localPlayer.items, itemId)) != null)
				localPlayer.items.removeElement(localInvSlot);
			else {
				localPlayer.wearItem(new InvItem(itemId));
				localPlayer.refreshAppearance();
			}
		}
		// For the local player the cached bag is dropped, the shop scroller is reset if the panel
		// is showing, and the dialog is closed.
		if (playerId == GameMidlet.player.id) {
			if (MainCanvas.currentScene == ShopPanel.getInstance())
				MainCanvas.scroller.reset();
			GameMidlet.bagItems = null;
			MainCanvas.closeDialog();
		}
	}
    
    public static void setRank(int playerId, byte rank)
	{
		// The local player's rank is set directly and the method returns; other ids go through
		// Game.findPlayer.
		if (playerId == GameMidlet.player.id) {
			GameMidlet.player.rank = rank;
			return;
		}
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) != null) {
			localPlayer.rank = rank;
		}
	}
    
    public static void setBadge(int playerId, short badgeId)
	{
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) != null)
			localPlayer.badgeId = badgeId;
	}
    /**
     * Messages shown one at a time by paintTown; update drops the first once messageTimer counts
     * down from messageDelay (60 updates).
     */
    private Vector messageQueue = new Vector();
    private int messageTimer;
    private int messageDelay = 60;
    private void queueMessage(String message)
	{
		messageQueue.addElement(message);
		// The timer starts only when idle, so a message added during another waits its turn in the
		// queue.
		if (messageTimer == 0)
			messageTimer = messageDelay;
	}
    
    public static void applyGift(Player paramPlayer)
	{
		InvItem localInvSlot;
		// giftItemId is used as a plan id to find the category. An item already held in that
		// category gets its id replaced; otherwise a new item is added and the appearance
		// refreshed.
		if ((localInvSlot = DataTable.findInCategory(DataTable.getPlan(paramPlayer.giftItemId).category, paramPlayer.items)) == null) {
			paramPlayer.addItem(new InvItem((short) paramPlayer.giftItemId));
			paramPlayer.refreshAppearance();
		} else {
			localInvSlot.itemId = (short) paramPlayer.giftItemId;
		}
	}

    public static void addFriend(Player player)
	{
		if (player == null)
			return;
		// While the friend list is not loaded, it is loaded, the player is kept in selectedPlayer
		// and Chat.mode is set to 1; no request is sent on this call.
		if (Chat.friends == null) {
			FriendList.getInstance().load();
			selectedPlayer = player;
			Chat.mode = 1;
			MainCanvas.clearHeldKeys();
			return;
		}
		// Existing friends get an info dialog; otherwise the request is sent and a wait dialog
		// names the player.
		if (Chat.findFriend(player.id) != null) {
			MainCanvas.showInfoDialog("ผู้เล่นคนนี้เป็นเพื่อนคุณอยู่แล้ว");
			return;
		}
		ServerSender.getInstance().sendFriendRequest(player.id);
		MainCanvas.showInfoDialog("โปรดรอสักครู่... " + player.name + "  " + "ตกลง");
	}
    
    public final void showEffectList(Vector entries)
	{
		// An empty list opens no menu.
		if(entries.size() == 0)
			return;
		Vector buttons = new Vector();
		for(int i = 0; i < entries.size(); i++)
		{
			FloatingText localListEntry = (FloatingText)entries.elementAt(i);
			ImageMenuItem  item = new ImageMenuItem(this, localListEntry.text, new EffectChosenAction(this, localListEntry), localListEntry);
			buttons.addElement(item);
		}
		MainCanvas.overlay.showMenu(buttons, 0, new EffectListCallback(this));
	}
    
    public final void showPlayerMenu(Player lastPlayer, String name)
	{
		// Builds an accept or reject dialog for the player, marks it unread and adds it to Hud;
		// sceneCount rises only when Hud is not the current scene.
		Dialog playerDialog = new Dialog("เพิ่มเพื่อน", -2, new MenuItem("ตกลง", new PlayerAction(this, lastPlayer)), new MenuItem("ปฏิเสธ", new RejectFriendAction(this, lastPlayer)), false);
		playerDialog.setText(name);
		playerDialog.unread = true;
        Hud.getInstance().addDialog(playerDialog);
		if(MainCanvas.currentScene != Hud.getInstance())
			Scene.sceneCount ++;
	}
    
    public static void showResult(boolean reload, String message) {
		// Chat is reloaded and refreshed before the message only when reload is true.
		if (reload) {
			Chat.reload();
			Chat.refresh();
		}
		MainCanvas.showInfoDialog(message);
	}
    
    /**
     * Set by handleInvite for action 1.
     */
    public static int pendingTarget = -1;
    
    protected static void startAttack()
	{
		// The wait dialog is shown before the attack request is sent; selectedPlayer must be set.
		MainCanvas.showExitDialog("โปรดรอสักครู่...");
		ServerSender.getInstance().sendAttack(selectedPlayer.id);
	}

    public static void removeItem(int playerId, int itemId)
	{
		// Ignored for the local player; for others the item is removed only when both the player
		// and the item are found.
		if (playerId == GameMidlet.player.id)
			return;
		Player localPlayer;
		InvItem localInvSlot;
		if ((localPlayer = Game.findPlayer(playerId)) != null && (localInvSlot = DataTable.findInvItem(localPlayer.items, itemId)) != null)
			localPlayer.items.removeElement(localInvSlot);
	}

    public final void showStats(int[] values)
	{
		// Values are set before the stats screen opens, with this scene passed to it.
		StatsScreen.getInstance().setValues(values);
		StatsScreen.getInstance().open(this);
	}
    
    protected static void sendKiss() {
		
		// Sent only while a player is selected and that player's state is 0.
		if (selectedPlayer != null) {
			if (selectedPlayer.state == 0) {
				ServerSender.getInstance().sendInteraction(
						selectedPlayer.id, 101);
			}
		}
	}
    
    protected static void sendPaidInteraction(int interaction)
	{
		// A balance of 0 or less shows a dialog and sends nothing; selectedPlayer must be set.
		if (GameMidlet.player.getMoney() <= 0) {
			MainCanvas.showInfoDialog("เงินไม่เพียงพอ");
			return;
		}
		ServerSender.getInstance().sendInteraction(selectedPlayer.id, interaction);
	}
    
    public final void onTradeAccepted(int initiatorId, int receiverId, int code, String message, int value)
	{
		// code -1 means refusal: only the message is shown.
		if(code == -1)
		{
			MainCanvas.showInfoDialog(message);
			return;
		}
		requestTrade(1,initiatorId, receiverId, code, value);
	}
    
    public final void acceptTrade(int initiatorId, int receiverId, int itemId, String message, int balance, int currency)
	{
		// itemId -1 means refusal: only the message is shown, and balances are left unchanged.
		if (itemId == -1)
		{
			MainCanvas.showInfoDialog(message);
			return;
		}
		// For the local initiator, currency picks the balance: 1 is money and 2 is currencies[2].
		if (initiatorId == GameMidlet.player.id)
		{
			if (currency == 1) {
				GameMidlet.player.setMoney(balance);
			}else if (currency == 2)
				GameMidlet.player.currencies[2] = balance;
		}
		// Mode 0 passes the item id as the code.
		requestTrade(0,initiatorId, receiverId, itemId, 0);
	}
    
    private void requestTrade(int mode, int initiatorId, int receiverId, int code, int value)
	{
		// Both players must be known, otherwise nothing changes.
		Player lastPlayer1 = Game.findPlayer(initiatorId);
		Player lastPlayer2 = Game.findPlayer(receiverId);
		if (lastPlayer1 == null || lastPlayer2 == null) {
			return;
		}
		// Each player is given both ids, so either side can tell who started the exchange.
		lastPlayer1.receiverId = lastPlayer2.id;
		lastPlayer1.initiatorId = lastPlayer1.id;
		lastPlayer2.initiatorId = lastPlayer1.id;
		lastPlayer2.receiverId = lastPlayer2.id;
		// The local initiator walks to 15 units beside the receiver on its own side: from x 100 to
		// a receiver at x 200 it targets 185, from x 250 it targets 215.
		if (initiatorId == GameMidlet.player.id)
		{
			GameMidlet.player.targetY = lastPlayer2.y;
			GameMidlet.player.targetX = ((GameMidlet.player.x < lastPlayer2.x) ? lastPlayer2.x - 15 : lastPlayer2.x + 15);
			moveTo(GameMidlet.player.targetX, lastPlayer2.y,
					GameMidlet.player.direction);
		}
		if (receiverId == GameMidlet.player.id) {
			// The receiver stays in place and only turns. If the initiator faces direction 0 it
			// uses Walker.defaultDirection, otherwise 0.
			moveTo(GameMidlet.player.x, GameMidlet.player.y,
					lastPlayer1.direction == 0 ? (int) Walker.defaultDirection : 0);
		}
		if (mode == 1) {
			// Mode 1 cases: 0 sets both states to -3 and announces flowers, 100 sets both to -2,
			// 101 and 102 set both to 12, and 102 also announces the gift. Other codes change no
			// state.
			lastPlayer2.pathStep = -1;
			switch (code) {
			case 0:
				lastPlayer1.state = -3;
				lastPlayer2.state = -3;
				queueMessage(lastPlayer1.name + " มอบดอกไม้ให้กับ " + lastPlayer2.name);
				break;
			case 100:
				if (lastPlayer2.state != -2)
					lastPlayer2.state = -2;
				if (lastPlayer1.state != -2)
					lastPlayer1.state = -2;
				// needsPlacement is set on both players only when a value was given (not -1).
				if(value != -1)
				lastPlayer1.needsPlacement = lastPlayer2.needsPlacement = true;
				lastPlayer2.interactionValue = (lastPlayer1.interactionValue = (short) value);
				break;
			case 101:
				lastPlayer1.state = 12;
				lastPlayer2.state = 12;
				lastPlayer2.interactionValue = (lastPlayer1.interactionValue = (short) value);
				break;
			case 102:
				lastPlayer1.state = 12;
				lastPlayer2.state = 12;                                
				lastPlayer2.interactionValue = (lastPlayer1.interactionValue = (short) value);
				queueMessage((new StringBuilder()).append(lastPlayer1.name).append(" ").append("ส่งของขวัญ").append(" ")
						.append(lastPlayer2.name).toString());
				break;
			}
		} else {
			// The initiator gets state 9 and the receiver 8.
			lastPlayer1.state = 9;
			lastPlayer2.state = 8;
			lastPlayer2.pathStep = -1;
			// In this branch code is an item id, not a case code. It is kept as giftItemId
			// and looked up for the message text.
			lastPlayer2.giftItemId = code;
			ItemDef localItemDef = DataTable.getItem(
					(short) code);

			queueMessage((new StringBuilder()).append(lastPlayer1.name).append(" ").append("บริจาค").append(" ")
					.append(localItemDef.name).append(" ").append("ให้").append(" ").append(lastPlayer2.name).toString());
		}
		// Both animations restart at frame 0, with the current action recorded as the previous
		// one.
		lastPlayer2.prevActionId = lastPlayer2.actionId;
		lastPlayer2.actionFrame = 0;
		lastPlayer1.prevActionId = lastPlayer1.actionId;
		lastPlayer1.actionFrame = 0;
	}

    public final void showProfile(Player player, Stats stats)
	{
		// work on a copy without the items of types 30, 40 and 50
		Player copy = new Player();
		copy.name = player.name;
		copy.setMoney(player.getMoney());
		copy.id = player.id;
		copy.vehicleId = player.vehicleId;
		copy.rank = player.rank;
		for (int i = 0; i < player.items.size(); i++) {
			InvItem item;
			ItemDef def;
			if ((def = DataTable.getItem((item = (InvItem) player.items.elementAt(i)).itemId)) != null && def.type != 30 && def.type != 40 && def.type != 50)
				copy.addItem(item);
		}
		Vector wornButtons = new Vector();
		Vector wornCommands = new Vector();
		// Only the owner gets commands. Fixed types get null, so wornCommands stays aligned with
		// wornButtons by index, and their button label stays empty.
		for (int i = 0; i < copy.items.size(); i++) {
			int index = i;
			InvItem item = (InvItem) copy.items.elementAt(index);
			ItemDef def = DataTable.getItem(item.itemId);
			int ownerId;
			if ((ownerId = copy.id) == GameMidlet.player.id) {
				MenuItem command = null;
				if (!DataTable.isFixed((int) def.type))
					command = new MenuItem("เอาออก", new RemoveItemAction(this, def, item));
				wornCommands.addElement(command);
			}
			String label = "";
			if (ownerId == GameMidlet.player.id && !DataTable.isFixed((int) def.type))
				label = "ย้าย";
			wornButtons.addElement(new WornItemButton(this, label, new WornItemAction(this, ownerId, def, item), def, item, index));
		}
		// The vehicle button is appended after the worn items and has no command entry.
		if (copy.vehicleId != -1) {
			ItemDef def = DataTable.getItem(copy.vehicleId);
			wornButtons.addElement(new VehicleButton(this, "ย้าย", new VehicleAction(this, copy), def, copy));
		}
		Vector header = new Vector();
		String label = "";
		// The header label is chosen by farmId not being -1 first, then by the profile being the
		// local player's; otherwise it stays empty.
		if (player.farmId != -1)
			label = "รายละเอียด";
		else if (player.id == GameMidlet.player.id)
			label = "อัพเกรดกระเป๋า";
		String mainAccount = "บัญชีหลัก : " + MainCanvas.formatNumber(player.getMoney());
		// The second balance is added only when currencies[2] is not -1.
		if (player.currencies[2] != -1)
			mainAccount = mainAccount + " - " + MainCanvas.formatNumber(player.currencies[2]) + "โกลด์";
		FloatingText mainEntry = new FloatingText(mainAccount, MainCanvas.fontLarge.getWidth(mainAccount));
		FloatingText farmEntry = new FloatingText("บัญชีฟาร์ม: " + MainCanvas.formatNumber(player.currencies[1]) + "เหรียญ",
				MainCanvas.fontLarge.getWidth("บัญชีฟาร์ม: " + MainCanvas.formatNumber(player.currencies[1]) + "เหรียญ"));
		Vehicle vehicle = Game.findVehicle(player.id);
		header.addElement(new ProfileButton(label, new ProfileAction(player), player, vehicle, mainEntry, farmEntry));
		header.addElement(new StatsButton(this, "", new StatsAction(this), stats));
		Vector bagButtons = new Vector();
		Vector bagCommands = new Vector();
		// Bag tabs are built only for the local player and require GameMidlet.bagItems to be set.
		if (GameMidlet.player.id == player.id) {
			for (int i = 0; i < GameMidlet.bagItems.size(); i++) {
				int index = i;
				InvItem item = (InvItem) GameMidlet.bagItems.elementAt(index);
				ItemDef def = DataTable.getItem(item.itemId);
				bagCommands.addElement(new MenuItem("เอาออก", new RemoveBagItemAction(this, def, item)));
				bagButtons.addElement(new BagItemButton(this, "ใช้", new UseItemAction(this, item), def, item, index));
			}
		}
		// compact is set before initTabs builds the tabs.
		ShopPanel.getInstance().compact = true;
		if (GameMidlet.player.id == player.id) {
			ShopPanel panel = ShopPanel.getInstance();
			// Tabs 0 and 1 have no list; worn items go in tab 2 and, for the local player, the bag
			// in tab 3, each with its command list.
			String[] titles = {"ตัวเอง", "ค่าพลัง", "ตัวเอง", "ช่องเก็บของ "};
			Vector[] tabs = new Vector[4];
			tabs[2] = wornButtons;
			tabs[3] = bagButtons;
			panel.initTabs(titles, tabs, header);
			ShopPanel.getInstance().setList(wornCommands, 2);
			ShopPanel.getInstance().setList(bagCommands, 3);
		} else {
			ShopPanel panel = ShopPanel.getInstance();
			String[] titles = {"ตัวเอง", "ค่าพลัง", "ตัวเอง"};
			Vector[] tabs = new Vector[3];
			tabs[2] = wornButtons;
			panel.initTabs(titles, tabs, header);
		}
		// The panel is opened only if not already shown, so a later call refreshes it in place.
		if (MainCanvas.currentScene != ShopPanel.getInstance())
			ShopPanel.getInstance().open();
	}

    /**
     * Draws a label, the bar image and a fill scaled from percent. Needs barImage, which the
     * constructor loads.
     */
    public static void drawBar(Graphics graphics, String label, int x, int y, int percent)
	{
		graphics.drawImage(barImage, x, y + 2, 17);
		// The fill is clamped to 0..width: with Scale.factor 1 and a 64 pixel image, width is 60,
		// 50 percent fills 30 and 150 percent fills 60. The printed number is not clamped.
		int width = barImage.getWidth() - 4 * Scale.factor;
		int filled;
		if ((filled = percent * width / 100) > width)
			filled = width;
		if (filled < 0)
			filled = 0;
		MainCanvas.fontLarge.drawString(graphics, label, x - 32 * Scale.factor, y + 4 * Scale.factor - MainCanvas.fontLarge.getHeight() / 2, 1);
		// Three rectangles: the fill, a thinner line inside it, and a one pixel edge at the fill's
		// end.
		ScrollListPanel.fillColorRect(x - 27 * Scale.factor, y + 4 * Scale.factor - 1, filled, 4 * Scale.factor, 47084, graphics);
		ScrollListPanel.fillColorRect(x - 27 * Scale.factor, y + 5 * Scale.factor - 1, filled, 1 * Scale.factor, 8575990, graphics);
		ScrollListPanel.fillColorRect(x - 27 * Scale.factor + filled, y + 4 * Scale.factor - 1, 1, 4 * Scale.factor, 13379, graphics);
		MainCanvas.fontLarge.drawString(graphics, String.valueOf(percent), x + 29 * Scale.factor + MainCanvas.fontLarge.getWidth("100"),
				y + 4 * Scale.factor - MainCanvas.fontLarge.getHeight() / 2, 1);
	}

    /**
     * Floats the change above the local player, with "+" added for gains: 3 to 8 shows "+5", 8 to
     * 5 shows "-3"; equal values show nothing.
     */
    private static void showStatDelta(int oldValue, int newValue)
	{
		if (oldValue != newValue)
			MainCanvas.addTextEffect((newValue - oldValue > 0 ? "+" : "") + (newValue - oldValue), GameMidlet.player.x,
					GameMidlet.player.y - 40, -1, 0, -1);
	}

    public final void updateStats(int playerId, Stats stats)
	{
		// For the local player each of the six stats shows its change before the stored stats are
		// replaced; other players' stats open their profile.
		if (playerId == GameMidlet.player.id) {
			showStatDelta(GameMidlet.stats.level, stats.level);
			showStatDelta(GameMidlet.stats.power, stats.power);
			showStatDelta(GameMidlet.stats.speed, stats.speed);
			showStatDelta(GameMidlet.stats.charm, stats.charm);
			showStatDelta(GameMidlet.stats.skill, stats.skill);
			showStatDelta(GameMidlet.stats.luck, stats.luck);
			GameMidlet.stats = stats;
			return;
		}
		MainCanvas.closeDialog();
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) != null)
			showProfile(localPlayer, stats);
	}

    public final void showShop(String title, int category)
	{
		Vector entries = new Vector();
		for (int i = 0; i < DataTable.shopEntries.size(); i++) {
			ShopEntry entry;
			// Only entries of the given category are kept, in table order.
			if ((entry = (ShopEntry) DataTable.shopEntries.elementAt(i)).category == category)
				entries.addElement(entry);
		}
		// the quantity popup reads the cell's entry at the cursor
		ItemDatabase.entries = new ShopEntry[entries.size()];
		entries.copyInto(ItemDatabase.entries);
		Vector buttons = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			int index = i;
			ShopEntry entry = (ShopEntry) entries.elementAt(index);
			buttons.addElement(new ShopEntryButton(this, "", new ShopEntryAction(this, entry), entry, index));
		}
		ShopPanel.getInstance().open();
		ShopPanel.getInstance().initTabs(new String[] {title}, new Vector[] {buttons}, null);
	}

    protected final void confirmBuy(ShopEntry entry)
	{
		MainCanvas.showChoiceDialog("ต้องการซื้อใช่ไหม?", new BuyConfirmAction(this, entry));
	}

    public static void onBuy(short entryId, int money)
	{
		// The dialog closes in any case; an unknown entry leaves money unchanged, and category 5
		// also sends an update for the local player.
		MainCanvas.closeDialog();
		ShopEntry entry;
		if ((entry = ShopEntry.find(DataTable.shopEntries, entryId)) != null) {
			if (entry.category == 5)
				ActionSender.getInstance().sendUpdate(GameMidlet.player.id);
			GameMidlet.player.setMoney(money);
		}
	}

    public final void showItemList(byte mode, int shopId, String title, short[] itemIds, int param, String[] texts, String[] values)
	{
		// Nothing happens while the shop panel is already showing.
		if (MainCanvas.currentScene == ShopPanel.getInstance())
			return;
		Vector defs = new Vector();
		Vector buttons = new Vector();
		if (mode == 0) {
			// Mode 0 lists the given item ids, or when none are given every item priced in either
			// currency whose shopId matches; shop 99 uses a different button label.
			if (itemIds != null && itemIds.length != 0) {
				for (int i = 0; i < itemIds.length; i++)
					defs.addElement(DataTable.items[itemIds[i]]);
			} else {
				for (int i = 0; i < DataTable.items.length; i++) {
					ItemDef def;
					if ((def = DataTable.items[i]) != null && (def.prices[0] > 0 || def.prices[1] > 0) && shopId == def.shopId)
						defs.addElement(def);
				}
			}
			for (int i = 0; i < defs.size(); i++) {
				int index = i;
				ItemDef def = (ItemDef) defs.elementAt(i);
				buttons.addElement(new InfoMenuItem(this,
						shopId == 99 ? "สุ่มผู้โชคดี" : "ซื้อ",
						new DialogAction(this, shopId, param, def, texts, index), def, index, param));
			}
		} else {
			// Other modes need itemIds; each button carries its index into itemIds, texts and
			// values.
			for (int i = 0; i < itemIds.length; i++) {
				int index = i;
				buttons.addElement(new TextMenuItem(this, "", new OptionSelectAction(this, values, index, param, shopId), itemIds, index, texts));
			}
		}
		// The panel opens only when there is at least one button; the dialog is closed either way.
		if (buttons.size() > 0) {
			ShopPanel.getInstance().open();
			ShopPanel.getInstance().initTabs(new String[] {title}, new Vector[] {buttons}, null);
		}
		MainCanvas.closeDialog();
	}

    public final void showChoices(int listId, int entryId, String title, String[] options)
	{
		Vector entries = new Vector();
		// Each option's action carries listId, entryId and the option's index.
		for (int i = 0; i < options.length; i++)
			entries.addElement(new MenuItem(options[i], new ChoiceAction(this, listId, entryId, i)));
		MainCanvas.showMenuDialog(title, entries);
	}

    public static void addBuilding(byte kind, int owner, short type, int buildingId, short posX, short posY)
	{
		Building building;
		(building = new Building(kind, type, buildingId)).setup(owner, posX, posY);
		Game.entities.addElement(building);
		// Entities are sorted after each addition so the new building takes its draw position.
		Game.sort(Game.drawOrder);
	}

    public static void setBuildingState(int buildingId, int state)
	{
		Building found = null;
		// Only the first building with a matching id is changed; with none nothing happens.
		for (int i = 0; i < Game.entities.size(); i++) {
			Entity entity;
			Building building;
			if ((entity = (Entity) Game.entities.elementAt(i)).kind == 5 && (building = (Building) entity).id == buildingId) {
				found = building;
				break;
			}
		}
		if (found != null)
			found.setState(state);
	}

    public static void addNotice(Notice notice)
	{
		// The notice list is created on first use.
		if (Game.notices == null)
			Game.notices = new Vector();
		Game.notices.addElement(notice);
	}

    public static void setPlayerQueue(int playerId, Vector queue)
	{
		Player localPlayer;
		if ((localPlayer = Game.findPlayer(playerId)) != null) {
			// The queue is replaced and replayed from its start.
			localPlayer.queue = queue;
			localPlayer.queueIndex = 0;
		}
	}
    
    static byte[] slotCounts = {10,4,3,5};

    /** Closes the screen shown over the town (StatsScreen's Close) by making the town current again. */
    public final void close()
	{
		// Reopening the town makes it current again.
		open();
	}

    /** Shows a player's profile: asks the server for the player's stats, whose answer opens it. */
    public static void showPlayer(Player player)
	{
		if (player == null)
			return;
		MainCanvas.showConnectError();
		GameClient.getInstance().requestStats(player.id);
	}

    /**
     * Both are set to selectButton in the constructor.
     */
    public MenuItem defaultLeftMenu;
    public MenuItem optionsMenu;

    /** Puts the town's soft keys back (the home calls it when its map is ready). */
    public final void rebuildMenu()
	{
		// Restores the constructor's key layout and clears the right key.
		leftCommand = selectButton;
		centerCommand = defaultButton;
		rightCommand = null;
	}
}
