package unnamed;

/**
 * A creature type: imageIds per growth stack, rows of frames in each image, frameTable (state by
 * tick) of row numbers, the marker sprites, and its time limit in minutes.
 */
public final class SpriteDef {
	public int anchorType;
	public int baseSprite;
	public int overlaySprite;
	public int rows;
	public int timeLimit;
	public int[] imageIds;
	public byte[][] frameTable;
}
