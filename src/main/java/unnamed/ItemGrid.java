/*
 * Shows a scrollable grid of item icons in a framed box over a parent scene and lets the player
 * pick a cell. A caller opens it with setParent() and then calls setItems(), which sets up the
 * shared MainCanvas.scroller for the item count. tick() and paint() call the parent first. The
 * select command checks the cell and sends a request, and the close command reopens the parent.
 * The box is columns cells wide and 7 cells tall, with the cursor index shown under it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

public final class ItemGrid extends Scene {
    
    public final void setCursor(final int index, final boolean activate) {
        // A tap on the cell already under the cursor triggers the select command; the cursor is
        // then set without a second select.
        if (activate && this.cursorIndex == index) {
            if (this.leftCommand != null) {
                this.leftCommand.action.run();
            }
        }
        super.setCursor(index, false);
    }
    
    public ItemGrid() {
        this.columns = 5;
        this.rightCommand = new MenuItem("ปิด", new ItemGridBackAction(this));
        this.leftCommand = new MenuItem("เลือก", new ItemGridSelectAction(this));
        // Cells are 20 units scaled by Scale.factor, but a fixed 15 pixels on screens narrower
        // than 176.
        this.cellSize = 20 * Scale.factor;
        if (MainCanvas.screenWidth < 176) {
            this.cellSize = 15;
        }
    }
    
    /**
     * The parent must be set before the next tick or paint, because both call into it.
     */
    public final void setParent(final Scene parentScreen) {
        super.open();
        this.parentScreen = parentScreen;
        this.cursorIndex = 0;
    }
    
    public final void setItems(final int[] items) {
        this.items = items;
        // Content height counts a partial row too, so 12 items over 5 columns give 3 rows. The
        // origin's +4 must match paintGrid.
        MainCanvas.scroller.setup(MainCanvas.centerX - (this.cellSize * this.columns + 10) / 2 + 4, MainCanvas.centerY - this.cellSize * 7 / 2 + 4, this.cellSize, this.cellSize, this.columns * this.cellSize, (this.items.length + this.columns - 1) / this.columns * this.cellSize, this.cellSize * this.columns + 2, this.cellSize * 7 - 30, items.length);
    }
    
    public final void update() {
        super.update();
    }
    
    public final void tick() {
        this.parentScreen.tick();
    }
    
    public final void paint(final Graphics graphics) {
        graphics.translate(0, 0);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        this.parentScreen.paint(graphics);
        MainCanvas.layout.drawFrame(graphics, MainCanvas.centerX - (this.cellSize * this.columns + 10) / 2, MainCanvas.centerY - this.cellSize * 7 / 2, this.cellSize * this.columns + 10, this.cellSize * 7);
        MainCanvas.fontLarge.drawString(graphics, new StringBuffer("พื้นที่ ").append(this.cursorIndex).toString(), MainCanvas.centerX, MainCanvas.centerY + this.cellSize * 7 / 2 - 20, 2);
        this.paintGrid(graphics);
        super.paint(graphics);
    }
    
    private void paintGrid(final Graphics graphics) {
        // Moves the origin to the inner corner of the frame and clips to the visible rows, then
        // scrolls by Scroller.offsetY.
        graphics.translate(MainCanvas.centerX - (this.cellSize * this.columns + 10) / 2 + 4, MainCanvas.centerY - this.cellSize * 7 / 2 + 4);
        graphics.setClip(0, 3, this.cellSize * this.columns + 2, this.cellSize * 7 - 32);
        graphics.translate(1, -Scroller.offsetY);
        if (!this.cursorHidden) {
            // The cursor highlight is drawn before the icons, so the icon stays on top of it.
            ScrollListPanel.drawBackground(graphics, this.cursorIndex % this.columns * this.cellSize, this.cursorIndex / this.columns * this.cellSize, this.cellSize, this.cellSize);
        }
        // Only rows from the first visible one through eight rows further are drawn. With cellSize
        // 20 and offsetY 45 this gives indices 10 to 49, cut to the item count.
        final int firstIndex = Scroller.offsetY / this.cellSize * this.columns;
        int endIndex = firstIndex + this.cellSize * 7 / this.cellSize * this.columns + this.columns;
        if (endIndex > this.items.length) {
            endIndex = this.items.length;
        }
        for (int i = firstIndex; i < endIndex; ++i) {
            // Each item value is the sprite frame drawn centred in its cell.
            Notice.itemSprite.drawFrame(this.items[i], i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, 0, 3, graphics);
        }
    }
    
    public static ItemGrid getInstance() {
        if (ItemGrid.instance == null) {
            ItemGrid.instance = new ItemGrid();
        }
        return ItemGrid.instance;
    }
    
    private static ItemGrid instance = null;
    
    private int columns;
    private int cellSize;
    public int[] items;
    Scene parentScreen;
}
