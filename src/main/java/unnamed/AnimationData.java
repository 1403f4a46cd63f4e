package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A pet's animation: four frames (two walking, two idle) with their draw offsets, its variant
 * (walk speed) and its amount.
 */
public final class AnimationData extends Actor {
	public int variant;
	public int amount;
	public short[] frameIds;
	public short[] offsetX;
	public short[] offsetY;

	/**
	 * Draws the first idle frame, as a shop cell shows the pet.
	 */
	public final void draw(Graphics g, int x, int y, int anchor) {
		DataTable.drawSprite(g, frameIds[2], x, y, anchor);
	}
}
