package unnamed;

/**
 * A region of a sheet image, in unscaled pixels.
 */
public final class SpriteFrame {
	public int sheetId;
	public int srcX;
	public int srcY;
	public int srcWidth;
	public int srcHeight;
}
