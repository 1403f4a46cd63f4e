package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something with a position that draws itself at a given point: the base of every map entity, and
 * of the item and pet definitions a shop cell shows (title, stats range, the scene it opens).
 */
public class Actor {
	public int x;
	public int y;
	public String title;
	public int[] stats;
	public int sceneId;

	/**
	 * Draws this at (x, y) with the given anchor; the base draws nothing.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
	}
}
