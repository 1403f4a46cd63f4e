package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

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

	/** Command 11: the room owner kicks a seated player (room zone, room, player id). */
	public final void sendKick(byte roomId, byte roomSlot, int playerId) {
		newMessage((byte) 11);
		addByte(roomId);
		addByte(roomSlot);
		addInt(playerId);
		send();
	}

	public final void handle(InPacket packet) {
		try {
			switch (packet.command) {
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
				case 124: ImageBank.read(packet); return; // the map's creatures and pickups
				default:
					System.out.println("unhandled command " + packet.command);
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

		Player2 player = new Player2();
		player.id = in.readInt();
		player.name = in.readUTF();
		player.currencies = new int[3];
		for (int i = 0; i < 3; ++i) {
			player.currencies[i] = in.readInt();
		}

		GameMidlet.player = player;
		this.requestArrival();
	}
}
