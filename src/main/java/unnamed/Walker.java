package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A map entity that walks and animates: creatures (Creature) and players (Player). direction is the
 * drawRegion transform of the sprite: 0 faces right, LEFT (Sprite.TRANS_MIRROR) faces left.
 */
public class Walker extends Entity {
	public static final byte LEFT = 2;
	// the names other callers give LEFT
	public static final byte dirCount = LEFT;
	public static final byte maxFlip = LEFT;
	public static final byte defaultDirection = LEFT;
	public static final byte leftDirection = LEFT;
	public SpeechBubble bubble;
	public byte state;
	public byte direction;
	// the pet's own flip, as direction is for the other creatures
	public byte transform;
	public int speed = 1;
	public int frame;
	public int frameCount;
	public short frameHeight;
	public int animTick;
	public int groupId;
	public int radius;

	/**
	 * Counts the speech bubble down; a bubble whose time is up is dropped.
	 */
	public void update() {
		if (this.bubble != null && !this.bubble.update()) {
			this.bubble = null;
		}
	}

	/**
	 * Draws the speech bubble above the entity.
	 */
	public void draw(Graphics g) {
		if (this.bubble != null) {
			this.bubble.setPosition(this.x * unitSize, (this.y - 45) * unitSize);
		}
	}
}
