package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The general sender and the default handler of the packets the server sends. Each area adds its
 * incoming commands as cases of the switch in handle(), calling a method of its own class that
 * reads the packet.
 */
public final class GameNetwork extends PacketSender implements PacketHandler {
	private static GameNetwork instance;

	public static GameNetwork getInstance() {
		return instance == null ? (instance = new GameNetwork()) : instance;
	}

	/**
	 * Called by MainCanvas.connectServer once the socket is open: this becomes the handler, and the
	 * login screen's request (login or register) starts the session.
	 */
	public final void startSession() {
		Network.getInstance().handler = this;
		if (!Network.getInstance().isConnected()) {
			return;
		}

		LoginScreen screen = LoginScreen.getInstance();
		if (screen.registering) {
			this.sendRegister(screen.usernameField.text, screen.passwordField.text);
		} else {
			this.sendLogin(screen.usernameField.text, screen.passwordField.text);
		}
	}

	/** Command 1: name, password. */
	public final void sendLogin(String name, String password) {
		newMessage((byte) 1);
		addString(name);
		addString(password);
		send();
	}

	/** Command 2: name, password of the new player. */
	public final void sendRegister(String name, String password) {
		newMessage((byte) 2);
		addString(name);
		addString(password);
		send();
	}

	/** Command 30: asks the server for the town the logged-in player arrives in. */
	public final void requestArrival() {
		newMessage((byte) 30);
		send();
	}

	/**
	 * Command 3: asks the server to move the player to a scene (3 the slot choice, 8 the effects
	 * scene, 11 a home); the server's answer 3 enters it.
	 */
	public final void setScene(int scene) {
		newMessage((byte) 3);
		addByte(scene);
		send();
	}

	/** Command 4: the choice made in scene 3. */
	public final void sendChoice(int choice) {
		newMessage((byte) 4);
		addByte(choice);
		send();
	}

	/** Packet 3: the scene the server moved the player to; any other scene returns to the town. */
	private void enterScene(byte scene) {
		GameMidlet.state = scene;
		switch (scene) {
			case 3:
				TownScreen.applyChoice();
				return;
			case 8:
				Effects.getInstance();
				Effects.begin();
				return;
			case 11:
				MainCanvas.showConnectError();
				ActionSender.getInstance().sendIndex(0);
				return;
			default:
				this.requestArrival();
		}
	}

	/** Command 11: the room owner kicks a seated player (room zone, room, player id). */
	public final void sendKick(byte roomId, byte roomSlot, int playerId) {
		newMessage((byte) 11);
		addByte(roomId);
		addByte(roomSlot);
		addInt(playerId);
		send();
	}

	/** Command 16: the local player's ready flag in a game room (zone, room, ready). */
	public final void sendReady(byte roomId, byte roomSlot, boolean ready) {
		newMessage((byte) 16);
		addByte(roomId);
		addByte(roomSlot);
		addBoolean(ready);
		send();
	}

	/** Command 20: the room owner starts the match (zone, room). */
	public final void sendStart(byte roomId, byte roomSlot) {
		newMessage((byte) 20);
		addByte(roomId);
		addByte(roomSlot);
		send();
	}

	/** Command 9: a chat line in a game room (zone, room, text). */
	public final void sendChat(byte roomId, byte roomSlot, String text) {
		newMessage((byte) 9);
		addByte(roomId);
		addByte(roomSlot);
		addString(text);
		send();
	}

	/** Command 19: the room owner sets the bet (zone, room, bet). */
	public final void sendBet(byte roomId, byte roomSlot, int bet) {
		newMessage((byte) 19);
		addByte(roomId);
		addByte(roomSlot);
		addInt(bet);
		send();
	}

	/** Command 14: the local player leaves the game room (zone, room). */
	public final void sendLeave(byte roomId, byte roomSlot) {
		newMessage((byte) 14);
		addByte(roomId);
		addByte(roomSlot);
		send();
	}

	/** Command 39: a private message to one player (to id, text); the town's chat forms. */
	public final void sendPrivateMessage(int to, String text) {
		newMessage((byte) 39);
		addInt(to);
		addString(text);
		send();
	}

	/** Command 106: asks the server for the bytes of a sound clip not yet cached (clip id). */
	public final void requestSound(byte id) {
		newMessage((byte) 106);
		addByte(id);
		send();
	}

	public final void handle(InPacket packet) {
		try {
			switch (packet.command) {
				case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 38: case 39:
				case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 49:
					ServerSender.receive(packet); // the town
					return;
				case 62: { // emotions, interactions, gifts and friends (stubs/social.py)
					DataInputStream in = packet.reader();
					TownScreen.setPlayerEmotion(in.readInt(), in.readByte());
					return;
				}
				case 63: {
					DataInputStream in = packet.reader();
					TownScreen.getInstance().onTradeAccepted(in.readInt(), in.readInt(), in.readInt(), in.readUTF(), in.readInt());
					return;
				}
				case 64:
					MainCanvas.closeDialog();
					return;
				case 65: {
					DataInputStream in = packet.reader();
					TownScreen.getInstance().acceptTrade(in.readInt(), in.readInt(), in.readInt(), in.readUTF(), in.readInt(), in.readByte());
					return;
				}
				case 67: {
					DataInputStream in = packet.reader();
					int askerId = in.readInt();
					Player asker = Game.findPlayer(askerId);
					if (asker == null) { // not on this map (a game room): the asker from the packet
						asker = new Player();
						asker.id = askerId;
					}
					TownScreen.getInstance().showPlayerMenu(asker, in.readUTF());
					return;
				}
				case 69: {
					DataInputStream in = packet.reader();
					TownScreen.showResult(in.readBoolean(), in.readUTF());
					return;
				}
				case -18:
					FriendList.receive(packet);
					return;
				case 61: // a game hall opens: the room router takes the packets from here on
					PacketRouter.register();
					PacketRouter.instance.handle(packet);
					return;
				case 1:
				case 2:
					this.onLogin(packet.reader());
					return;
				case -67: case -73: case -43: case -65: case -74: case -66: case -71: case -46:
				case -72: case -76: case -77: case -78: case -69: case -75: case -68:
					AvatarMapScene.receive(packet); // the home
					return;
				case 80: GameClient.onBag(packet.reader()); return; // profile, items, shops
				case 82: GameClient.onStats(packet.reader()); return;
				case 83: GameClient.onEquip(packet.reader()); return;
				case 87: GameClient.onRemoveItem(packet.reader()); return;
				case 88: GameClient.onStatsDetail(packet.reader()); return;
				case 89: GameClient.onShop(packet.reader()); return;
				case 90: GameClient.onBuyEntry(packet.reader()); return;
				case 91: GameClient.onBuyResult(packet.reader()); return;
				case 92: GameClient.onOption(packet.reader()); return;
				case 94: GameClient.onItemList(packet.reader()); return;
				case 95: GameClient.onChoices(packet.reader()); return;
				case 96: GameClient.onShopItems(packet.reader()); return;
				case 98: ChatClient.onMessages(packet.reader()); return;
				case 3: this.enterScene(packet.reader().readByte()); return;
				case 124: ImageBank.read(packet); return; // the map's creatures and pickups
				case 106: this.onSound(packet.reader()); return; // sound, settings, area picker, map objects, pets
				case 107: this.onAreas(packet.reader()); return;
				case 109: {
					DataInputStream in = packet.reader();
					SoundPlayer.instance.requestPlay(in.readUTF(), in.readByte());
					return;
				}
				case 110: this.onPet(packet.reader()); return;
				case 111: this.onMapObjects(packet.reader()); return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The answer to login (1) and register (2): a code byte; 0 is followed by the player's id,
	 * name and the three balances (main account, farm account, gold), any other code by the
	 * server's message.
	 */
	private void onLogin(DataInputStream in) throws IOException {
		byte code = in.readByte();
		if (code != 0) {
			MainCanvas.showInfoDialog(in.readUTF());
			return;
		}

		Player player = new Player();
		player.id = in.readInt();
		player.setName(in.readUTF());
		for (int i = 0; i < 3; ++i) {
			player.currencies[i] = in.readInt();
		}

		GameMidlet.player = player;
		this.requestArrival();
	}

	/**
	 * Packet 106, the answer to requestSound: clip id, byte count (unsigned short), the MIDI bytes.
	 * They are cached and played.
	 */
	private void onSound(DataInputStream in) throws IOException {
		byte id = in.readByte();
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		SoundPlayer.instance.storeData(data, id);
	}

	/**
	 * Packet 107, the areas of the region just entered: a count, then each area's fill (a frame of
	 * Notice.itemSprite; 0 is full). The area picker opens over the current scene.
	 */
	private void onAreas(DataInputStream in) throws IOException {
		int[] fill = new int[in.readUnsignedByte()];
		for (int i = 0; i < fill.length; i++) {
			fill[i] = in.readByte();
		}
		ItemGrid grid = ItemGrid.getInstance();
		grid.setParent(MainCanvas.currentScene);
		grid.setItems(fill);
	}

	/**
	 * Packet 110, a player's pet: player id, the pet's animation id. The player gets a Follower.
	 */
	private void onPet(DataInputStream in) throws IOException {
		Player player = Game.findPlayer(in.readInt());
		byte animId = in.readByte();
		if (player == null || Game.findFollower(player.id) != null) {
			return;
		}
		player.animId = animId;
		Game.entities.addElement(new Follower(player));
	}

	/**
	 * Packet 111, the fixed things of the region's map: a count, then per object its type byte,
	 * x short, y short, width short and creature type byte (shown by the markers -8 and -7); a
	 * count, then per way sign (NameTag) its TextTables.areaNames index byte, x short, y short; a
	 * count, then per placed image (ImageSprite) its tile x byte, tile y byte and Game.icons index
	 * byte.
	 */
	private void onMapObjects(DataInputStream in) throws IOException {
		if (Game.icons.length == 0) {
			Game.icons = new Image[13];
			ResourceLoader.open("/main.av");
			for (int i = 0; i < Game.icons.length; i++) {
				Game.icons[i] = ResourceLoader.loadImage("obj" + i);
			}
			ResourceLoader.close();
		}
		ImageBank.markersA.removeAllElements();
		ImageBank.markersB.removeAllElements();
		int count = in.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			MapObject object = new MapObject(in.readByte(), in.readShort(), in.readShort(), in.readShort());
			byte typeId = in.readByte();
			if (object.type == -8) {
				ImageBank.markersA.addElement(new Point(object.x, object.y, typeId));
			} else if (object.type == -7) {
				ImageBank.markersB.addElement(new Point(object.x, object.y, typeId));
			}
			Game.objects.addElement(object);
		}
		count = in.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			Game.objects.addElement(new NameTag(TextTables.areaNames[in.readByte()], in.readShort(), in.readShort()));
		}
		count = in.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			int tileX = in.readByte();
			int tileY = in.readByte();
			Game.objects.addElement(new ImageSprite(tileX, tileY, Game.icons[in.readByte()]));
		}
	}
}
