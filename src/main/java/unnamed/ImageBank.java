package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The map's creature pieces: the marker lists (Points with a typeId) that MapObjects -8 and -7
 * draw, the piece, banner, flag and mark sheets and the shadow image from effect.av, the
 * creatures (seats) and the pickups on each side (Sprites).
 */
public final class ImageBank {

	public static Vector markersA = new Vector();
	public static Vector markersB = new Vector();
	public static TileSheet pieceSheet;
	public static TileSheet bannerSheet;
	public static TileSheet flagSheet;
	public static TileSheet markSheet;
	public static Image shadowImage;
	public static int flagIndex = -1;
	public static int flagFrame;
	public static Vector seats = new Vector();
	public static Vector[] pickups = new Vector[] {new Vector(), new Vector()};

	static {
		ResourceLoader.open("/effect.av");
		pieceSheet = TileSheet.load("piece", 16 * Scale.factor, 16 * Scale.factor);
		bannerSheet = TileSheet.load("banner", 16 * Scale.factor, 24 * Scale.factor);
		flagSheet = TileSheet.load("flag", 16 * Scale.factor, 16 * Scale.factor);
		markSheet = TileSheet.load("mark", 8 * Scale.factor, 8 * Scale.factor);
		shadowImage = ResourceLoader.loadImage("shadow");
		ResourceLoader.close();
	}

	/**
	 * Packet 124, the creatures and pickups of the map: a count, then per creature its id, x, y,
	 * group id, type, side (-1 for a lone creature, a Creature; 0 or 1 for a Unit), elapsed seconds
	 * (short, Creature.timeLeft) and growth percent (byte, Creature.progress); a count, then
	 * per pickup its kind, x, y, side and sprite frame.
	 */
	public static void read(InPacket packet) {
		try {
			DataInputStream in = packet.reader();
			for (int i = 0; i < seats.size(); i++) {
				Game.entities.removeElement(seats.elementAt(i));
			}
			seats.removeAllElements();
			for (int side = 0; side < 2; side++) {
				for (int i = 0; i < pickups[side].size(); i++) {
					Game.objects.removeElement(pickups[side].elementAt(i));
				}
				pickups[side].removeAllElements();
			}
			int count = in.readUnsignedByte();
			for (int i = 0; i < count; i++) {
				int id = in.readInt();
				int x = in.readShort();
				int y = in.readShort();
				int groupId = in.readInt();
				byte typeId = in.readByte();
				byte side = in.readByte();
				Creature seat;
				if (side == -1) {
					seat = new Creature(x, y, groupId, typeId);
				} else {
					Unit unit = new Unit(x, y, groupId, typeId);
					unit.groupId = groupId;
					unit.side = side;
					unit.active = true;
					seat = unit;
				}
				seat.id = id;
				seat.timeLeft = in.readShort();
				seat.progress = in.readByte();
				seat.resetMove();
				seats.addElement(seat);
				Game.entities.addElement(seat);
			}
			count = in.readUnsignedByte();
			for (int i = 0; i < count; i++) {
				short kind = in.readShort();
				Sprite item = new Sprite(in.readShort(), in.readShort());
				int side = in.readByte();
				item.kind = kind;
				item.logic = new SpriteLogic(item, in.readShort());
				pickups[side].addElement(item);
				Game.objects.addElement(item);
			}
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks above each creature which sides still have pickups.
	 */
	public static void refresh() {
		for (int i = 0; i < seats.size(); i++) {
			Creature seat = (Creature) seats.elementAt(i);
			seat.sideMarks[0] = pickups[0].size() > 0;
			seat.sideMarks[1] = pickups[1].size() > 0;
		}
	}

	/**
	 * Reports to the server (125) that a creature collected a pickup: kind, creature id.
	 */
	public static void collect(int kind, int unitId) {
		ActionSender sender = ActionSender.getInstance();
		sender.begin((byte) 125);
		sender.addShort(kind);
		sender.addInt(unitId);
		sender.send();
	}
}
