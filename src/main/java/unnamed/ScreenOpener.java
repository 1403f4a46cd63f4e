/*
 * Sets up a two-seat chess or ox game through open, then handles that game's room packets as
 * PacketRouter's fallback. handle passes every command except 20, 21, 22, 23, 25 and 37 on to
 * GameNetwork. For the rest it checks the room address and forwards game events to
 * PacketRouter.screen. Command 37 builds the result lines kept by ResultView.
 */
package unnamed;

import java.util.Vector;

import main.MainCanvas;

public final class ScreenOpener implements PacketHandler {
	private static ScreenOpener instance;
	static {
		instance = new ScreenOpener();
	}

	/**
	 * Type 0 picks ChessRoom and the first game name; any other value picks OxRoom and the second
	 * name. This also points PacketRouter's screen and fallback here, so it must run before the
	 * game's packets arrive.
	 */
	public static void open(int type) {
		RoomScreen.maxPlayers = 2;
		RoomList.gameType = 0;
		RoomScreen room;
		if (type == 0) {
			Notice.title = TextTables.gameNames[0];
			room = ChessRoom.getInstance();
		} else {
			Notice.title = TextTables.gameNames[1];
			// OxRoom is created on first use and reused afterwards.
			room = OxRoom.instance == null ? (OxRoom.instance = new OxRoom()) : OxRoom.instance;
		}

		PacketRouter.screen = room;
		PacketRouter.instance.fallback = instance;
	}

	public final void handle(InPacket packet) {
		try {
			// the rest of the game's packets (friends, private messages, sounds) go to its own handler
			if (packet.command != 20 && packet.command != 21 && packet.command != 22 && packet.command != 23 && packet.command != 25 && packet.command != 37) {
				GameNetwork.getInstance().handle(packet);
				return;
			}
			// These stay at -1 only for command 37, which carries no room address.
			byte zone = -1;
			byte room = -1;
			// every packet except the result list starts with the room address
			if (packet.command != 37) {
				zone = packet.reader().readByte();
				room = packet.reader().readByte();
			}

			// Packets for a room other than the current one are dropped after their address has
			// been read.
			if (!RoomScreen.isRoom(zone, room) && packet.command != 37) {
				return;
			}

			switch (packet.command) {
				case 20: {
					byte seat = packet.reader().readByte();
					int playerId = packet.reader().readInt();
					MainCanvas.closeDialog();
					PacketRouter.screen.onSeatChanged(playerId, seat);
					PacketRouter.screen.enter();
					return;
				}

				case 21: {
					int playerId = packet.reader().readInt();
					byte column = packet.reader().readByte();
					byte row = packet.reader().readByte();
					int value = packet.reader().readInt();
					PacketRouter.screen.onNetworkEvent(playerId, column, row, value);
					return;
				}

				case 22: {
					int playerId = packet.reader().readInt();
					byte column = packet.reader().readByte();
					byte row = packet.reader().readByte();
					// The last cell goes to the screen with value -1. The player named by playerId
					// is then shown with the fixed suffix, and all ready flags are cleared.
					PacketRouter.screen.onNetworkEvent(playerId, column, row, -1);
					Entity winner = RoomScreen.findPlayer(playerId);
					PacketRouter.screen.confirmLeave((new StringBuffer(String.valueOf(winner.name))).append(" ชนะแล้ว!").toString());
					RoomScreen.clearReady();
					break;
				}

				case 23: {
					// The player id is read and dropped; only the text is shown.
					packet.reader().readInt();
					String text = packet.reader().readUTF();
					PacketRouter.screen.confirmLeave(text);
					RoomScreen.clearReady();
					return;
				}

				case 25:
					PacketRouter.screen.confirmLeave("\u0e40\u0e2a\u0e21\u0e2d");
					RoomScreen.clearReady();
					return;

				case 37: {
					Vector lines = new Vector();

					// Each record is 13 bytes, read until the data ends: a result byte, then the
					// player id, the experience gained and the coin change.
					while (packet.reader().available() > 0) {
						byte result = packet.reader().readByte();
						int playerId = packet.reader().readInt();
						int gained = packet.reader().readInt();
						int coins = packet.reader().readInt();
						Player player;
						// The gain is added to the player's stored experience before its line is
						// built.
						int experience = (player = RoomScreen.findPlayer(playerId)).experience + gained;
						player.setExperience(experience);
						// The gain is expressed as a percentage of level × 100. For example, 250
						// gained at level 5 gives 25000 / 500 = 50, and -30 at level 2 gives -15.
						int percent = gained * 100 / (player.level * 100);
						String line = player.name;
						// Results 0, -1 and 1 add a suffix; any other value leaves the bare name.
						if (result == 0) {
							line = (new StringBuffer(String.valueOf(line))).append(": เสมอ").toString();
						} else if (result == -1) {
							line = (new StringBuffer(String.valueOf(line))).append(": แพ้").toString();
						} else if (result == 1) {
							line = (new StringBuffer(String.valueOf(line))).append(": ชนะ").toString();
						}

						lines.addElement(line);
						if (gained == 0 && coins == 0) {
							line = "เลเวลยังคงเดิม";
						} else {
							line = "เลเวล:";
							// Zero and positive values get an explicit '+', while negative ones
							// already carry '-'.
							if (percent >= 0) {
								line = (new StringBuffer(String.valueOf(line))).append("+").append(percent).toString();
							} else {
								line = (new StringBuffer(String.valueOf(line))).append(percent).toString();
							}

							line = (new StringBuffer(String.valueOf(line))).append("%   เงิน ").toString();
							if (coins >= 0) {
								line = (new StringBuffer(String.valueOf(line))).append("+").append(coins).toString();
							} else {
								line = (new StringBuffer(String.valueOf(line))).append(coins).toString();
							}

							line = (new StringBuffer(String.valueOf(line))).append("เหรียญ.").toString();
						}

						lines.addElement(line);
					}

					// Replaces the whole list; the view is not shown from here.
					ResultView.getInstance().lines = lines;
					return;
				}

				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
