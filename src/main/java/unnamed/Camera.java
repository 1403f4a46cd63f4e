package unnamed;

import main.MainCanvas;

/**
 * The view onto the map, in map pixels: x and y are the top-left corner shown. It eases towards
 * its target; on the town and home maps the target follows the local player inside the world.
 */
public final class Camera {
	private static Camera instance;
	public int x;
	public int y;
	// the creatures' and the home's names for x and y, kept equal to them
	public int viewX;
	public int viewY;
	public int targetX;
	public int targetY;
	public int background;
	private int maxX;
	private int maxY;

	public static Camera getInstance() {
		return instance == null ? (instance = new Camera()) : instance;
	}

	/**
	 * Takes the world's size (in pixels) for the bounds, for the current screen size.
	 */
	public final void refresh(Point world) {
		this.maxX = world.x - MainCanvas.screenWidth;
		this.maxY = world.y - MainCanvas.screenHeight + MainCanvas.bottomPadding;
		this.x = clampX(this.x);
		this.y = clampY(this.y);
		this.viewX = this.x;
		this.viewY = this.y;
	}

	private int clampX(int value) {
		if (this.maxX <= 0) {
			return this.maxX / 2;
		}
		return value < 0 ? 0 : (value > this.maxX ? this.maxX : value);
	}

	private int clampY(int value) {
		if (this.maxY <= 0) {
			return this.maxY / 2;
		}
		return value < 0 ? 0 : (value > this.maxY ? this.maxY : value);
	}

	/**
	 * Aims at the entity, kept inside the world.
	 */
	public final void follow(Entity entity) {
		refresh(Game.world);
		this.targetX = clampX(entity.x * Entity.unitSize - MainCanvas.screenWidth / 2);
		this.targetY = clampY(entity.y * Entity.unitSize - MainCanvas.screenHeight / 2);
	}

	/**
	 * Closes a quarter of the gap to the target each frame.
	 */
	public final void update() {
		int dx = this.targetX - this.x;
		int dy = this.targetY - this.y;
		this.x += dx / 4 != 0 ? dx / 4 : dx;
		this.y += dy / 4 != 0 ? dy / 4 : dy;
		this.viewX = this.x;
		this.viewY = this.y;
	}

	public final void moveTo(int x, int y) {
		this.viewX = this.targetX = this.x = x;
		this.viewY = this.targetY = this.y = y;
	}

	/**
	 * Shows the middle of the world.
	 */
	public final void center() {
		refresh(Game.world);
		moveTo(this.maxX / 2, this.maxY / 2);
	}

	/**
	 * The backdrop the map is drawn over.
	 */
	public final void setBackground(int background) {
		this.background = background;
	}
}
