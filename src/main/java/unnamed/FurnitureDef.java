package unnamed;

import java.util.Vector;

/**
 * A piece of furniture. title is "category:name"; placement 0 is not sold, 2 hangs on a wall;
 * footprint holds the tile offsets (Points) it occupies.
 */
public final class FurnitureDef {
	public int id;
	public String title;
	public int imageId;
	public int coinPrice;
	public int goldPrice;
	public int collisionType;
	public Vector footprint;
	public int placement;
	public int offsetX;
	public int offsetY;
}
