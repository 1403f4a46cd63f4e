package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Random numbers, whole-degree trigonometry scaled by 1024, distances, image helpers and record
 * store writes.
 */
public final class MathUtil {
	private static Random random;
	private static int[] sinTable;

	public static void init() {
		random = new Random();
		sinTable = new int[360];
		for (int i = 0; i < 360; ++i) {
			sinTable[i] = (int) (Math.sin(Math.toRadians(i)) * 1024.0);
		}
	}

	public static int abs(int n) {
		return n < 0 ? -n : n;
	}

	/** 0 to n - 1; 0 when n is 0 or less. */
	public static int randomInt(int n) {
		if (n <= 0) {
			return 0;
		}
		return (random.nextInt() >>> 1) % n;
	}

	/** from min up to max - 1. */
	public static int randomRange(int min, int max) {
		return min + randomInt(max - min);
	}

	/** Any whole-degree angle, negative or past 359, as an index 0..359 into the tables. */
	public static int toFixedAngle(int degrees) {
		degrees %= 360;
		return degrees < 0 ? degrees + 360 : degrees;
	}

	public static int sin(int index) {
		return sinTable[toFixedAngle(index)];
	}

	public static int cos(int index) {
		return sinTable[toFixedAngle(index + 90)];
	}

	/** Degrees 0..359 of the vector dx, dy, counted from the x axis towards y. */
	public static int angle(int dx, int dy) {
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int i = 0; i < 360; ++i) {
			long dot = (long) dx * cos(i) + (long) dy * sin(i);
			if (dot > bestDot) {
				bestDot = dot;
				best = i;
			}
		}
		return best;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		return (int) Math.sqrt((double) (dx * dx + dy * dy));
	}

	/** Multiplies every pixel's channels by the ARGB colour, keeping transparent pixels. */
	public static Image tint(Image image, int color) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		int r = color >> 16 & 0xff;
		int gr = color >> 8 & 0xff;
		int b = color & 0xff;
		for (int i = 0; i < rgb.length; ++i) {
			int p = rgb[i];
			if ((p & 0xff000000) != 0) {
				rgb[i] = p & 0xff000000 | ((p >> 16 & 0xff) * r / 255) << 16 | ((p >> 8 & 0xff) * gr / 255) << 8 | (p & 0xff) * b / 255;
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	public static Image createImage(byte[] data) {
		return Image.createImage(data, 0, data.length);
	}

	/** Replaces the record store's content with one record holding data. */
	public static void saveRecord(String name, byte[] data) {
		try {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
			}
			RecordStore store = RecordStore.openRecordStore(name, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
