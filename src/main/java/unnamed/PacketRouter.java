/*
 * Decodes incoming server packets by command number and applies them to the room list, the current
 * room screen and the local player's money and experience. register() installs the single static
 * instance as NetManager's handler. Commands the switch does not know go to fallback.
 * ScreenOpener.open fills in both fallback and screen, so it has to run before game packets
 * arrive. Fields are read in the exact order the server wrote them. Any exception stops that
 * packet and is only printed.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.MainCanvas;

public final class PacketRouter implements PacketHandler {
	/**
	 * It is created in the static initializer, so it exists before register() or ScreenOpener.open
	 * touch it.
	 */
	public static PacketRouter instance;
	/**
	 * Receives every command the switch below does not handle; ScreenOpener.open sets it.
	 */
	public PacketHandler fallback;
	/**
	 * The room screen that room packets are applied to; ScreenOpener.open sets it to the ChessRoom
	 * or OxRoom instance.
	 */
	public static RoomScreen screen;

	static {
		instance = new PacketRouter();
	}

	public static void register() {
		NetManager.getInstance().handler = instance;
	}

	public final void handle(InPacket packet) {
		try {
			switch (packet.command) {
				case 6: {
					Vector slots = new Vector();
					// List commands loop while bytes remain, so no record count is sent. Each
					// category record is four bytes, and the third byte is read and dropped.
					while (packet.reader().available() > 0) {
						HallCategory slot = new HallCategory();
						slot.id = packet.reader().readByte();
						slot.count = packet.reader().readByte();
						packet.reader().readByte();
						slot.limit = packet.reader().readByte();
						slots.addElement(slot);
					}

					MainCanvas.closeDialog();
					Notice.getInstance().setEntries(slots);
					Notice.getInstance().show();
					return;
				}

				case 7: {
					Vector records = new Vector();
					// The category byte comes once, before all room records.
					byte category = packet.reader().readByte();

					while (packet.reader().available() > 0) {
						RoomEntry record = new RoomEntry();
						record.id = packet.reader().readByte();
						// low nibble and high nibble packed into one byte
						int counts = packet.reader().readUnsignedByte();
						// For example, byte 83 gives count 83 % 16 = 3 and capacity 83 / 16 = 5.
						record.count = (byte) (counts % 16);
						record.capacity = (byte) (counts / 16);
						int flags = packet.reader().readUnsignedByte();
						// Bit 0 sets locked and bit 1 sets started; flags value 3 sets both.
						record.locked = (flags & 1) != 0;
						record.started = (flags & 2) != 0;
						record.bet = packet.reader().readInt();
						new StringBuffer(String.valueOf(MainCanvas.formatNumber(record.bet)))
								.append("เหรียญ").toString();
						records.addElement(record);
					}

					MainCanvas.closeDialog();
					RoomList.getInstance().category = category;
					RoomList.getInstance().setEntries(records);
					RoomList.getInstance().show();
					return;
				}

				case 8: {
					byte zone = packet.reader().readByte();
					byte room = packet.reader().readByte();
					int ownerId = packet.reader().readInt();
					int bet = packet.reader().readInt();
					Vector players = new Vector();

					while (packet.reader().available() > 0) {
						Player player = new Player();
						player.id = packet.reader().readInt();
						// An id of -1 marks an empty seat: no further fields follow for it, and it
						// gets an empty name.
						if (player.id != -1) {
							player.setName(packet.reader().readUTF());
							player.setMoney(packet.reader().readInt());
							byte skillCount = packet.reader().readByte();

							for (int i = 0; i < skillCount; ++i) {
								player.addSkill(new Skill(packet.reader().readShort()));
							}

							int experience = packet.reader().readInt();
							player.setExperience(experience);
							player.ready = packet.reader().readBoolean();
							// The local player's own copy takes the experience and money sent for
							// its seat.
							if (player.id == GameMidlet.player.id) {
								GameMidlet.player.setExperience(experience);
								GameMidlet.player.setMoney(player.getMoney());
							}

							player.iconId = packet.reader().readShort();
						} else {
							player.setName("");
						}
						players.addElement(player);
					}

					// The room is entered first. The loop after it marks the owner as ready and
					// copies the local player's money once more.
					screen.enterRoom(zone, room, ownerId, bet, players);
					RoomScreen.exiting = false;
					int size = players.size();

					for (int i = 0; i < size; ++i) {
						Player player = (Player) players.elementAt(i);
						if (player.id == ownerId) {
							player.ready = true;
						}

						if (player.id == GameMidlet.player.id) {
							GameMidlet.player.setMoney(player.getMoney());
						}
					}

					// Game type 0 refreshes with code 60; any other type uses 61.
					if (RoomList.gameType == 0) {
						screen.refreshRoom(60);
					} else {
						screen.refreshRoom(61);
					}

					screen.enter();
					MainCanvas.closeDialog();
					return;
				}

				case 9: {
					byte zone = packet.reader().readByte();
					byte room = packet.reader().readByte();
					int playerId = packet.reader().readInt();
					String text = packet.reader().readUTF();
					// Chat for a room other than the current one is read fully but ignored.
					if (RoomScreen.isRoom(zone, room)) {
						RoomScreen.showChatMessage(playerId, text);
						return;
					}

					return;
				}

				case 11: {
					byte zone = packet.reader().readByte();
					byte room = packet.reader().readByte();
					int playerId = packet.reader().readInt();
					if (RoomScreen.isRoom(zone, room)) {
						RoomScreen.removePlayer(playerId);
						// Only the local player's own removal opens the dialog, with
						// ConfirmCallback as its action.
						if (playerId == GameMidlet.player.id) {
							MainCanvas.showOptionDialog("คุณถูกเตะออกจากห้อง",
									new ConfirmCallback(this));
							return;
						}
					}
					return;
				}

				case 12: {
					Player player = new Player();
					// Here the seat comes before the player record, unlike case 8, and no ready
					// flag is read.
					byte seat = packet.reader().readByte();
					player.id = packet.reader().readInt();
					player.setName(packet.reader().readUTF());
					player.setMoney(packet.reader().readInt());
					byte skillCount = packet.reader().readByte();

					for (int i = 0; i < skillCount; ++i) {
						player.addSkill(new Skill(packet.reader().readShort()));
					}

					player.status = 0;
					player.setExperience(packet.reader().readInt());
					player.iconId = packet.reader().readShort();
					player.ready = false;
					player.ready = false;
					screen.setPlayerAt(seat, player);
					return;
				}

				case 14: {
					int leftId = packet.reader().readInt();
					int turnId = packet.reader().readInt();
					// The notice is shown only in a two-seat room whose match is over. The player
					// is removed and the turn is set either way.
					if (RoomScreen.matchOver && RoomScreen.maxPlayers == 2) {
						screen.confirmLeave("คู่ต่อสู้ออกจากเกม");
					}

					RoomScreen.removePlayer(leftId);
					RoomScreen.setCurrentTurn(turnId);
					return;
				}

				case 16: {
					int playerId = packet.reader().readInt();
					boolean ready = packet.reader().readBoolean();
					// The dialog is closed only when the change belongs to the local player.
					if (playerId == GameMidlet.player.id) {
						MainCanvas.closeDialog();
					}

					RoomScreen.setReady(playerId, ready);
					return;
				}

				case 19: {
					byte zone = packet.reader().readByte();
					byte room = packet.reader().readByte();
					int round = packet.reader().readInt();
					if (RoomScreen.isRoom(zone, room)) {
						screen.setRound(round);
						return;
					}

					return;
				}

				case 52: {
					// Zone and room are read and dropped, so the player is looked up by id alone.
					packet.reader().readByte();
					packet.reader().readByte();
					int playerId = packet.reader().readInt();
					int amount = packet.reader().readInt();
					String text = packet.reader().readUTF();
					Player player = RoomScreen.findPlayer(playerId);
					// A zero amount or an unknown player skips everything, including the text.
					if (amount != 0 && player != null) {
						player.setMoney(player.getMoney() + amount);
						if (GameMidlet.player.id == playerId) {
							GameMidlet.player.setMoney(player.getMoney());
						}

						RoomScreen.showChatMessage(playerId, text);
						RoomScreen.showValueAt(playerId, amount);
						return;
					}

					return;
				}

				case 61: {
					// Only values 1, 3, 5 and 7 open a screen and request the shop; any other
					// value returns without doing either.
					switch (packet.reader().readByte()) {
						case 1:
							ScreenOpener.open(1);
							break;
						case 3:
							ModeThreeOpener.open();
							break;
						case 5:
							ScreenOpener.open(0);
							break;
						case 7:
							ModeSevenOpener.open();
							break;
						default:
							return;
					}

					MainCanvas.showMessageDialog("โปรดรอสักครู่...");
					ShopSender.getInstance().sendOpenShop();
					return;
				}

				default:
					this.fallback.handle(packet);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
