/*
 * Loads the game's tables from the text resource in the constructor into static arrays and
 * vectors, then serves lookups and cached images from them. The constructor must run before any
 * static getter, because the arrays stay null until it fills them. Arrays are sized by size() to
 * one past the highest id of each kind, so each row is stored at its own id, while furniture and
 * shop rows are kept in vectors in file order. Images are loaded through ResourceLoader on first
 * request and kept in imageCache. Sheets wrapped in SpritePack are kept in packCache, and
 * drawSprite cuts frames from them scaled by Scale.factor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's data tables, read once from /data.txt (one record a line, fields split by '|',
 * lists by ',' and table rows by ';'), and the images they name, loaded from their packs on first
 * use.
 */
public final class DataTable {

	public static ItemDef[] items;
	public static Vector furniture = new Vector();
	public static Vector shopEntries = new Vector();
	public static ImageInfo[] images;
	public static SpriteFrame[] spriteFrames;

	private static Plan[] plans;
	private static SpriteDef[] spriteDefs;
	private static AnimationData[] animations;
	private static int[] fixedTypes;
	private static Hashtable imageCache = new Hashtable();
	private static Hashtable packCache = new Hashtable();

	public DataTable() {
		Vector rows = new Vector();
		try {
			// If the resource is missing, in is null and the read throws; the catch leaves rows
			// empty, so every array below gets length 0.
			InputStream in = getClass().getResourceAsStream("/data.txt");
			byte[] buffer = new byte[1024];
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// split trims each part, so a trailing '\r' on a line is dropped before the blank and
			// '#' checks.
			String[] lines = split(new String(out.toByteArray(), "UTF-8"), '\n');
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].length() > 0 && lines[i].charAt(0) != '#') {
					rows.addElement(split(lines[i], '|'));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sizing runs over all rows before filling; ids that never appear leave null slots, which
		// callers must allow for.
		items = new ItemDef[size(rows, "item")];
		images = new ImageInfo[size(rows, "image")];
		spriteFrames = new SpriteFrame[size(rows, "frame")];
		plans = new Plan[size(rows, "plan")];
		spriteDefs = new SpriteDef[size(rows, "sprite")];
		animations = new AnimationData[size(rows, "anim")];
		for (int i = 0; i < rows.size(); i++) {
			String[] f = (String[]) rows.elementAt(i);
			// the fixed row holds a list, no id
			int id = f[0].equals("fixed") ? 0 : Integer.parseInt(f[1]);
			if (f[0].equals("item")) {
				ItemDef def = new ItemDef();
				def.id = (short) id;
				def.type = (short) Integer.parseInt(f[2]);
				def.shopId = Integer.parseInt(f[3]);
				// Fields 4 and 5 become prices[0] and prices[1]; field 7 is optional and defaults
				// sceneId to 0.
				def.prices = new int[] {Integer.parseInt(f[4]), Integer.parseInt(f[5])};
				def.name = f[6];
				def.sceneId = f.length > 7 ? Integer.parseInt(f[7]) : 0;
				def.title = def.name;
				// stats is the same array object as prices, not a copy, so writing through one
				// changes the other.
				def.stats = def.prices;
				items[id] = def;
			} else if (f[0].equals("image")) {
				ImageInfo info = new ImageInfo();
				info.pack = f[2];
				info.name = f[3];
				info.width = Integer.parseInt(f[4]);
				images[id] = info;
			} else if (f[0].equals("furniture")) {
				FurnitureDef def = new FurnitureDef();
				def.id = id;
				def.imageId = Integer.parseInt(f[2]);
				def.coinPrice = Integer.parseInt(f[3]);
				def.goldPrice = Integer.parseInt(f[4]);
				def.collisionType = Integer.parseInt(f[5]);
				def.placement = Integer.parseInt(f[6]);
				def.offsetX = Integer.parseInt(f[7]);
				def.offsetY = Integer.parseInt(f[8]);
				def.footprint = new Vector();
				// Field 9 lists cells as "x,y" pairs split by ';', for example "0,0;1,0" gives
				// points (0,0) and (1,0).
				String[] cells = split(f[9], ';');
				for (int j = 0; j < cells.length; j++) {
					int[] xy = numbers(cells[j]);
					def.footprint.addElement(new Point(xy[0], xy[1]));
				}
				def.title = f[10];
				// Furniture is kept in file order; getFurniture finds it by a linear search on id
				// rather than by index.
				furniture.addElement(def);
			} else if (f[0].equals("plan")) {
				Plan plan = new Plan();
				plan.category = Integer.parseInt(f[2]);
				plan.level = Integer.parseInt(f[3]);
				plan.prompts = new String[] {f[4], f[5]};
				plans[id] = plan;
			} else if (f[0].equals("shop")) {
				ShopEntry entry = new ShopEntry();
				entry.id = (short) id;
				entry.category = Integer.parseInt(f[2]);
				entry.itemId = (short) Integer.parseInt(f[3]);
				entry.costs = new int[] {Integer.parseInt(f[4]), Integer.parseInt(f[5])};
				shopEntries.addElement(entry);
			} else if (f[0].equals("sprite")) {
				SpriteDef def = new SpriteDef();
				def.anchorType = Integer.parseInt(f[2]);
				def.baseSprite = Integer.parseInt(f[3]);
				def.overlaySprite = Integer.parseInt(f[4]);
				def.rows = Integer.parseInt(f[5]);
				def.timeLimit = Integer.parseInt(f[6]);
				def.imageIds = numbers(f[7]);
				String[] table = split(f[8], ';');
				// Each ';' part becomes a row of the table, and every value is narrowed to a byte,
				// so 200 would be stored as -56.
				def.frameTable = new byte[table.length][];
				for (int j = 0; j < table.length; j++) {
					int[] row = numbers(table[j]);
					def.frameTable[j] = new byte[row.length];
					for (int k = 0; k < row.length; k++) {
						def.frameTable[j][k] = (byte) row[k];
					}
				}
				spriteDefs[id] = def;
			} else if (f[0].equals("frame")) {
				SpriteFrame frame = new SpriteFrame();
				frame.sheetId = Integer.parseInt(f[2]);
				frame.srcX = Integer.parseInt(f[3]);
				frame.srcY = Integer.parseInt(f[4]);
				frame.srcWidth = Integer.parseInt(f[5]);
				frame.srcHeight = Integer.parseInt(f[6]);
				spriteFrames[id] = frame;
			} else if (f[0].equals("anim")) {
				AnimationData anim = new AnimationData();
				anim.variant = Integer.parseInt(f[2]);
				anim.amount = Integer.parseInt(f[3]);
				// The three lists are narrowed to short one by one; their lengths are taken as
				// written and not checked against each other.
				anim.frameIds = shorts(f[4]);
				anim.offsetX = shorts(f[5]);
				anim.offsetY = shorts(f[6]);
				animations[id] = anim;
			} else if (f[0].equals("fixed")) {
				// A later fixed row replaces an earlier one; with no fixed row, fixedTypes stays
				// null and isFixed cannot be used.
				fixedTypes = numbers(f[1]);
			}
		}
	}

	// one more than the highest id of the given kind
	private static int size(Vector rows, String kind) {
		// Ids 0 and 3 of a kind give 4, with slots 1 and 2 left null; a kind with no rows gives 0.
		int size = 0;
		for (int i = 0; i < rows.size(); i++) {
			String[] f = (String[]) rows.elementAt(i);
			if (f[0].equals(kind) && Integer.parseInt(f[1]) >= size) {
				size = Integer.parseInt(f[1]) + 1;
			}
		}
		return size;
	}

	/**
	 * Empty parts are kept, so "a||b" gives "a", "", "b" and a trailing separator adds a final
	 * empty string; text with no separator gives one part.
	 */
	private static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end).trim());
			start = end + 1;
		}
		parts.addElement(text.substring(start).trim());
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * A comma-separated list of ints; an empty part, as from a trailing comma, makes parseInt
	 * throw, and the table loop has no catch.
	 */
	private static int[] numbers(String list) {
		String[] parts = split(list, ',');
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	private static short[] shorts(String list) {
		int[] values = numbers(list);
		short[] result = new short[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (short) values[i];
		}
		return result;
	}

	public static ItemDef getItem(int id) {
		// Out-of-range ids give null instead of throwing; null slots inside the range also come
		// back as null.
		return id >= 0 && id < items.length ? items[id] : null;
	}

	public static Plan getPlan(int id) {
		return id >= 0 && id < plans.length ? plans[id] : null;
	}

	/**
	 * The plan of the first listed item (InvItem) of the given item type.
	 */
	public static Plan findPlan(Vector invItems, int type) {
		InvItem item = findInCategory(type, invItems);
		// The plan is looked up by the inventory item's itemId, so plan ids line up with item ids.
		return item == null ? null : getPlan(item.itemId);
	}

	/**
	 * Returns the first entry whose definition has the given type; entries whose itemId has no
	 * definition are skipped.
	 */
	public static InvItem findInCategory(int type, Vector invItems) {
		for (int i = 0; i < invItems.size(); i++) {
			InvItem item = (InvItem) invItems.elementAt(i);
			ItemDef def = getItem(item.itemId);
			if (def != null && def.type == type) {
				return item;
			}
		}
		return null;
	}

	public static InvItem findInvItem(Vector invItems, int itemId) {
		for (int i = 0; i < invItems.size(); i++) {
			InvItem item = (InvItem) invItems.elementAt(i);
			if (item.itemId == itemId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Items of a fixed type (body parts) are worn for good and cannot be taken off.
	 */
	public static boolean isFixed(int type) {
		// Linear scan of the list from the fixed row; fixedTypes must have been set by the
		// constructor.
		for (int i = 0; i < fixedTypes.length; i++) {
			if (fixedTypes[i] == type) {
				return true;
			}
		}
		return false;
	}

	public static FurnitureDef getFurniture(int id) {
		for (int i = 0; i < furniture.size(); i++) {
			FurnitureDef def = (FurnitureDef) furniture.elementAt(i);
			if (def.id == id) {
				return def;
			}
		}
		return null;
	}

	public static Image loadImage(int id) {
		// Keyed by the boxed image id; only a miss reaches the pack, later calls return the same
		// Image object.
		Image image = (Image) imageCache.get(new Integer(id));
		if (image == null) {
			ImageInfo info = images[id];
			// The pack is opened for this one load and closed again, so each uncached image
			// reopens its pack.
			ResourceLoader.open(info.pack);
			image = ResourceLoader.loadImage(info.name);
			ResourceLoader.close();
			imageCache.put(new Integer(id), image);
		}
		return image;
	}

	public static void drawFurniture(Graphics g, int imageId, int x, int y, int anchor) {
		g.drawImage(loadImage(imageId), x, y, anchor);
	}

	public static Image getIcon(int id) {
		return loadImage(id);
	}

	public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
		g.drawImage(getIcon(id), x, y, anchor);
	}

	public static SpritePack getSpriteDef(int sheetId) {
		// The sheet id is an image id: the pack wraps that image and is built once per sheet.
		SpritePack pack = (SpritePack) packCache.get(new Integer(sheetId));
		if (pack == null) {
			pack = new SpritePack(loadImage(sheetId));
			packCache.put(new Integer(sheetId), pack);
		}
		return pack;
	}

	public static SpriteDef getDef(int typeId) {
		// Unlike getItem there is no range check, so the id must be one that the table defined.
		return spriteDefs[typeId];
	}

	public static AnimationData getAnimation(int id) {
		return animations[id];
	}

	/**
	 * Draws sprite frame id from its sheet, scaled by Scale.factor.
	 */
	public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
		// Source rectangles are stored unscaled and multiplied here, for example srcX 10 with
		// factor 2 reads from x 20; transform 0 draws the region untransformed.
		SpriteFrame frame = spriteFrames[id];
		g.drawRegion(getSpriteDef(frame.sheetId).image, frame.srcX * Scale.factor, frame.srcY * Scale.factor,
				frame.srcWidth * Scale.factor, frame.srcHeight * Scale.factor, 0, x, y, anchor);
	}

	/**
	 * The bytes of the record store's first record, or null when there is none.
	 */
	public static DataInputStream openRecord(String name) {
		try {
			// Passing false does not create the store, so a missing store throws and the method
			// returns null; record ids start at 1, and the store is closed before the stream reads
			// the returned bytes.
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}
}
