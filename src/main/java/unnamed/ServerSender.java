package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;
import main.MainCanvas;

/**
 * The town's requests, and the reader of the town's server packets (receive, called from
 * GameNetwork.handle).
 *
 * Note for the login: after a successful login the arrival is asked with
 * GameNetwork.requestArrival() (command 30, no fields); the server answers with packet 30 below.
 *
 * Client -> server: 31 move (x short, y short, direction byte); 32 chat (text utf); 33 request
 * (kind byte, value int; kind 10 asks the region again); 34 enter building (id int); 39 private
 * message (to int, text utf, GameNetwork.sendPrivateMessage); 66 gift (to int, item short, coin
 * int, gold int); 68 friend answer (asker int, accepted bool); 70 update (player int: the server
 * sends the player's record again to the region, ActionSender.sendUpdate); 72 interaction (to int,
 * code int); 73 attack (to int); 74 friend ask (to int); 75 plan answer (accepted bool).
 *
 * Server -> client: 30 arrival (region byte, group byte (-1 = region full), x short, y short,
 * then entities to the end: kind byte, kind 0 a player record, kind 5 a building record);
 * 31 move (player int, x short, y short, direction byte); 32 chat (player int, text utf);
 * 33 player arrives or changes (player record); 34 player leaves (player int); 35 building
 * (kind byte, owner int, type short, id int, x short, y short); 36 building state (id int, state
 * byte); 38 portal (exit x short, exit y short; the arrival follows); 39 private message (from
 * int, name utf, text utf); 40 plan (plan id int); 41 notice (title utf); 42 effect list (count
 * byte, (label utf, effect short)*); 43 rank (player int, rank byte); 44 badge (player int, badge
 * short); 45 gift applied (player int, item short); 47 queue (player int, count byte, action
 * byte*); 49 town effect (player int, effect short, frames short).
 * Player record: id int, name utf, x short, y short, direction byte, action byte, vehicle short
 * (-1 none), item count byte, item short*. Building record: id int, type short, owner int,
 * x short, y short, state byte, name utf.
 */
public final class ServerSender extends PacketSender {
	private static ServerSender instance;

	public static ServerSender getInstance() {
		return instance == null ? (instance = new ServerSender()) : instance;
	}

	public final void sendMove(int x, int y, int direction) {
		newMessage((byte) 31);
		addShort(x);
		addShort(y);
		addByte(direction);
		send();
	}

	public final void sendChat(String text) {
		newMessage((byte) 32);
		addString(text);
		send();
	}

	public final void sendRequest(int kind, int value) {
		newMessage((byte) 33);
		addByte(kind);
		addInt(value);
		send();
	}

	public final void enterBuilding(int id) {
		newMessage((byte) 34);
		addInt(id);
		send();
	}

	public final void sendGift(int to, int itemId, int coin, int gold) {
		newMessage((byte) 66);
		addInt(to);
		addShort(itemId);
		addInt(coin);
		addInt(gold);
		send();
	}

	public final void sendFriendAnswer(int askerId, boolean accepted) {
		newMessage((byte) 68);
		addInt(askerId);
		addBoolean(accepted);
		send();
	}

	public final void sendInteraction(int to, int code) {
		newMessage((byte) 72);
		addInt(to);
		addInt(code);
		send();
	}

	public final void sendAttack(int to) {
		newMessage((byte) 73);
		addInt(to);
		send();
	}

	public final void sendFriendRequest(int to) {
		newMessage((byte) 74);
		addInt(to);
		send();
	}

	/** 75: the answer to a gift's plan question (packet 40). */
	public final void sendPlanAnswer(boolean accepted) {
		newMessage((byte) 75);
		addBoolean(accepted);
		send();
	}

	/** A list of entries (42, 46): count byte, then label utf and image short each. */
	private static Vector readEntries(DataInputStream in) throws IOException {
		Vector list = new Vector();
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			FloatingText entry = new FloatingText(in.readUTF(), 0);
			entry.imageId = in.readShort();
			list.addElement(entry);
		}
		return list;
	}

	private static Player readPlayer(DataInputStream in) throws IOException {
		Player player = new Player();
		player.id = in.readInt();
		player.setName(in.readUTF());
		player.x = in.readShort();
		player.y = in.readShort();
		player.direction = in.readByte();
		player.facing = player.direction;
		player.actionId = in.readByte();
		player.vehicleId = in.readShort();
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			player.addItem(new InvItem(in.readShort()));
		}
		player.targetX = player.x;
		player.targetY = player.y;
		return player;
	}

	/**
	 * Reads one town packet and hands it to TownScreen.
	 */
	public static void receive(InPacket packet) throws IOException {
		DataInputStream in = packet.reader();
		TownScreen town = TownScreen.getInstance();
		switch (packet.command) {
			case 30: {
				byte region = in.readByte();
				byte group = in.readByte();
				short x = in.readShort();
				short y = in.readShort();
				Vector entities = new Vector();
				while (in.available() > 0) {
					if (in.readByte() == 0) {
						Player player = readPlayer(in);
						if (player.id == GameMidlet.player.id) {
							// the own record brings the own worn items and vehicle
							GameMidlet.player.items = player.items;
							GameMidlet.player.vehicleId = player.vehicleId;
						}
						entities.addElement(player);
					} else {
						Building building = new Building((byte) 5, (short) 0, in.readInt());
						building.type = in.readShort();
						building.setup(in.readInt(), in.readShort(), in.readShort());
						building.setState(in.readByte());
						building.name = in.readUTF();
						entities.addElement(building);
					}
				}
				if (group != -1) {
					GameMidlet.state = 9;
				}
				town.enterTown(region, group, x, y, entities);
				Portal.pending = false;
				return;
			}
			case 31:
				TownScreen.addWaypoint(in.readInt(), in.readShort(), in.readShort(), in.readByte());
				return;
			case 32:
				TownScreen.showSpeech(in.readInt(), in.readUTF());
				return;
			case 33: {
				Player player = readPlayer(in);
				if (player.id == GameMidlet.player.id) {
					return;
				}
				Player old = Game.findPlayer(player.id);
				if (old != null) {
					// a vehicle change shows on the old record's vehicle
					old.leave();
				}
				town.addPlayer(player);
				return;
			}
			case 34:
				TownScreen.dropPlayer(in.readInt());
				return;
			case 35:
				TownScreen.addBuilding(in.readByte(), in.readInt(), in.readShort(), in.readInt(), in.readShort(), in.readShort());
				return;
			case 36:
				TownScreen.setBuildingState(in.readInt(), in.readByte());
				return;
			case 38:
				Portal.exit = new Point(in.readShort(), in.readShort());
				Portal.pending = true;
				return;
			case 39:
				Hud.getInstance().receive(in.readInt(), in.readUTF(), in.readUTF());
				return;
			case 40:
				town.confirmPlan(in.readInt());
				return;
			case 41:
				Notice.title = in.readUTF();
				TownScreen.addNotice(Notice.getInstance());
				return;
			case 42:
				MainCanvas.closeDialog();
				town.showEffectList(readEntries(in));
				return;
			case 46: // the region's entries of the slot menu (buildSlotMenu)
				TownScreen.inventory = readEntries(in);
				return;
			case 43:
				TownScreen.setRank(in.readInt(), in.readByte());
				return;
			case 44:
				TownScreen.setBadge(in.readInt(), in.readShort());
				return;
			case 45: {
				Player player = Game.findPlayer(in.readInt());
				short item = in.readShort();
				if (player != null) {
					player.giftItemId = item;
					TownScreen.applyGift(player);
				}
				return;
			}
			case 47: {
				int id = in.readInt();
				Vector queue = new Vector();
				int count = in.readByte();
				for (int i = 0; i < count; i++) {
					queue.addElement(new Integer(in.readByte()));
				}
				TownScreen.setPlayerQueue(id, queue);
				return;
			}
			case 49: {
				int id = in.readInt();
				TownEffect old = EffectRegistry.find(id);
				if (old != null) {
					TownScreen.effects.removeElement(old);
				}
				// the effect id: the one effect image serves every effect
				in.readShort();
				TownScreen.effects.addElement(new TownEffect(id, in.readShort()));
				return;
			}
		}
	}
}
