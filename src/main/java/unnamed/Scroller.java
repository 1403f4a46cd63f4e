package unnamed;

import main.MainCanvas;

/**
 * Scrolls a grid of cells in a view on screen. MainCanvas eases offsetX and offsetY towards
 * targetX and targetY and calls update, which moves the scene's cursor by the direction keys
 * and drags the content with the pointer; a tap without a drag puts the cursor on the tapped cell
 * (setCursor with activate) and sets finished.
 */
public final class Scroller {
	public static int offsetX;
	public static int offsetY;
	public static int targetX;
	public static int targetY;
	public boolean enabled;
	public boolean finished;
	public int speedX;
	public int speedY;
	public int fractionX;
	public int fractionY;
	public int maxX;
	public int maxY;
	private int originX;
	private int originY;
	private int cellWidth;
	private int cellHeight;
	private int columns;
	private int viewWidth;
	private int viewHeight;
	private int count;
	private int dragStartY;
	private boolean dragging;

	public final void setup(int originX, int originY, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
		this.originX = originX;
		this.originY = originY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = contentWidth / cellWidth;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.count = count;
		this.maxX = contentWidth - viewWidth;
		if (this.maxX < 0) {
			this.maxX = 0;
		}
		this.maxY = contentHeight - viewHeight;
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		this.reset();
		this.enabled = true;
	}

	public final void reset() {
		offsetX = targetX = 0;
		offsetY = targetY = 0;
		this.fractionX = this.fractionY = 0;
		this.dragging = false;
	}

	/** Scrolls so that the row of cell index is inside the view. */
	public final void scrollTo(int index) {
		int rowTop = index / this.columns * this.cellHeight;
		if (rowTop < targetY) {
			targetY = rowTop;
		} else if (rowTop + this.cellHeight > targetY + this.viewHeight) {
			targetY = rowTop + this.cellHeight - this.viewHeight;
		}
		if (targetY > this.maxY) {
			targetY = this.maxY;
		}
		if (targetY < 0) {
			targetY = 0;
		}
	}

	public final void update() {
		Scene scene = MainCanvas.currentScene;
		int index = scene.cursorIndex;
		if (MainCanvas.consumeKeyPress(4)) {
			index--;
		} else if (MainCanvas.consumeKeyPress(6)) {
			index++;
		} else if (MainCanvas.consumeKeyPress(2)) {
			index -= this.columns;
		} else if (MainCanvas.consumeKeyPress(8)) {
			index += this.columns;
		}
		if (index != scene.cursorIndex && index >= 0 && index < this.count) {
			scene.setCursor(index, false);
			this.scrollTo(index);
		}
		boolean inView = MainCanvas.isPointerInRect(this.originX, this.originY, this.viewWidth, this.viewHeight);
		if (MainCanvas.pointerPressed && inView) {
			this.dragStartY = offsetY;
			this.dragging = false;
		}
		if (MainCanvas.pointerDown && inView) {
			int dy = MainCanvas.pointerY - MainCanvas.pointerDownY;
			if (this.dragging || MathUtil.abs(dy) > 5) {
				this.dragging = true;
				targetY = this.dragStartY - dy;
			}
		} else if (MainCanvas.pointerReleased && inView) {
			if (!this.dragging) {
				int column = (MainCanvas.pointerX - this.originX) / this.cellWidth;
				int tapped = (MainCanvas.pointerY - this.originY + offsetY) / this.cellHeight * this.columns + column;
				if (column < this.columns && tapped < this.count) {
					scene.setCursor(tapped, true);
				}
			}
			this.dragging = false;
		}
	}
}
