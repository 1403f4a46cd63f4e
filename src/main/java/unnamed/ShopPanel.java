/*
 * Shows item lists as tabbed 5-column grids over the scene that was current when opened, sliding
 * in from below. Arrow keys and taps move a cursor, and moving past a row edge switches tab,
 * wrapping around. refreshSelection makes the entry under the cursor the left command; tick runs
 * every entry of the current tab each frame and takes the center command from the per-tab lists
 * given to setList. With the detail popup open, left and right change a quantity from 0 to 99, and
 * refreshDetail rebuilds the cost label from the item tables, using the cursor as the index.
 * Nearly all layout and cursor state is static and reached through the getInstance singleton.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * Tabbed grid of items with a quantity popup for the selected item.
 */
public final class ShopPanel extends Scene {

    /**
     * Singleton created lazily by getInstance.
     */
    public static ShopPanel instance;

    /**
     * Tab titles indexed by tabIndex; initTabs expects at least one title per list.
     */
    private static String[] names;
    private static int tabCount;

    /**
     * Panel corner, recomputed by layout from panelWidth and panelHeight.
     */
    private static int panelX;
    private static int panelY;
    public static int panelWidth;
    private static int panelHeight;
    /**
     * One grid cell is 30 * Scale.factor; panelWidth is five cells plus an 11-pixel margin.
     */
    public static int cellSize;
    /**
     * 5 for a grid tab and 1 for a tab whose list is null.
     */
    private static int columns = 5;
    /**
     * Total grid rows, rounded up and never fewer than visibleRows.
     */
    private static int rows;
    /**
     * 2 for short lists or compact mode, leaving room for messages under the grid, otherwise 5.
     */
    private static int visibleRows = 5;
    private static int lineHeight;
    public static int tabIndex;
    /**
     * One list per tab; a null list means the tab paints its tabItems entry instead.
     */
    public Vector[] lists;
    private Vector tabItems;   // per-tab entry used when a tab has no list
    private Vector[] filteredLists; // per-tab items that get focus with the cursor
    public static int cursor = 0;
    public static boolean detailOpen = false;
    /**
     * Wraps within 0 to 99 and is not reset by open or initTabs, so it carries over between uses.
     */
    private static int quantity = 0;
    /**
     * -cellSize/2 when there are exactly 2 rows, otherwise 0; subtracting it makes the viewport
     * half a cell taller, e.g. 2 rows of 30 give 75 pixels.
     */
    private static int scrollAdjust = 0;
    private static Vector floatingTexts = new Vector();  // messages shown for the selected item
    /**
     * The scene shown beneath; tick and paint pass through to it first.
     */
    public static Scene backdrop;
    /**
     * Vertical paint offset; tick halves it toward 0 to animate the slide-in.
     */
    private int slideOffset;
    /**
     * Wall-clock second of the last selection change; the tooltip waits one full second after it.
     */
    private int lastMoveSecond = 0;
    public boolean compact = false;
    /**
     * Set on every selection or list change and cleared by resetState.
     */
    public static boolean dirty = false;

    /**
     * At least 86 * Scale.factor, widened by refreshDetail to the cost text plus 16.
     */
    private static int detailWidth = 0;
    private static int detailHeight;
    private static String detailText = "";
    private int messageWidth;

    /**
     * The constructor sets the static sizes, so the first call fixes the layout.
     */
    public static ShopPanel getInstance() {
        if (instance == null) {
            instance = new ShopPanel();
        }
        return instance;
    }

    public final void open() {
        // The current scene is captured as backdrop, so open must be called before tick or paint.
        // The slide starts 50 pixels below the screen.
        backdrop = MainCanvas.currentScene;
        slideOffset = MainCanvas.screenHeight + 50;
        lastMoveSecond = (int)(System.currentTimeMillis() / 1000);
        dirty = true;
        detailWidth = 86 * Scale.factor;
        super.open();
    }

    public ShopPanel() {
        messageWidth = 80 * Scale.factor;
        lineHeight = MainCanvas.fontLarge.getHeight() + 2;
        cellSize = 30 * Scale.factor;
        // Sizes must be set before layout, which reads panelWidth and panelHeight; panelHeight is
        // six cells plus 10.
        panelWidth = cellSize * 5 + 11;
        panelHeight = cellSize * 6 + 10;
        layout();
        this.rightCommand = new MenuItem("ปิด", new PrimaryAction(this));
        // refreshSelection later replaces this left command with the entry under the cursor.
        this.leftCommand = new MenuItem("เลือก", new SecondaryAction(this));
        detailHeight = MainCanvas.fontSmall.getHeight() * 6;
    }

    public static void layout() {
        panelX = MainCanvas.centerX - panelWidth / 2;
        // Centres the panel in the space above the bottom bar, e.g. screen 320, bar 40 and panel
        // 190 give y = 140 - 95 = 45.
        panelY = (MainCanvas.screenHeight - Scene.bottomBarHeight) / 2 - panelHeight / 2;
    }

    public static int getQuantity() {
        return quantity;
    }

    public static void openDetail() {
        detailOpen = true;
        // Rebuilds the cost text so it matches the current cursor and quantity.
        refreshDetail();
    }

    public static boolean isDetailOpen() {
        return detailOpen;
    }

    public static void addMessage(String text) {
        if (text != null) {
            // Null texts are skipped; each width is measured once, when the text is added.
            floatingTexts.addElement(new FloatingText(text, MainCanvas.fontTiny.stringWidth(text)));
        }
    }

    public final void initTabs(String[] names, Vector[] lists, Vector items) {
        tabIndex = 0;
        this.lists = lists;
        // The focus lists start as all nulls until setList fills them per tab.
        this.filteredLists = new Vector[lists.length];
        this.tabItems = items;
        ShopPanel.names = names;
        tabCount = this.lists.length;
        detailOpen = false;
        refreshTab();
        ScrollListPanel.getInstance().open(ShopPanel.names[tabIndex], panelWidth, panelHeight, tabCount);
    }

    /**
     * Rows round up and are padded to the visible count, e.g. 12 items give 2 full rows plus 1, so
     * 3 rows showing 2; 17 items give 3 + 1 = 4, showing 5, padded to 5. For a null list, rows and
     * visibleRows keep their previous values.
     */
    public final void refreshTab() {
        cursor = 0;
        if (this.lists[tabIndex] != null) {
            rows = this.lists[tabIndex].size() / 5;
            if (rows < 3 || this.compact) {
                visibleRows = 2;
            } else {
                visibleRows = 5;
            }
            if (this.lists[tabIndex].size() % 5 != 0) {
                rows++;
            }
            if (rows < visibleRows) {
                rows = visibleRows;
            }
        }

        // A null-list tab gives the scroller a single entry.
        int count = 1;
        if (this.lists[tabIndex] == null) {
            columns = 1;
        } else {
            count = this.lists[tabIndex].size();
            columns = 5;
        }

        scrollAdjust = -cellSize / 2;
        if (rows != 2) {
            scrollAdjust = 0;
        }

        MainCanvas.scroller.setup(panelX + 5, panelY + ScrollListPanel.columnWidth + Scale.gap,
                cellSize, cellSize, cellSize * 5, cellSize * rows, cellSize * 5,
                visibleRows * cellSize - scrollAdjust, count);

        refreshSelection();
        ScrollListPanel.getInstance().selectItem(ShopPanel.names[tabIndex], tabIndex);
    }

    /**
     * The slide halves each tick, e.g. 370, 92, 46, 23, 11, 5, 2, 1, 0; a negative offset stalls
     * at -1 because -1 + (1 >> 1) stays -1, so it is forced to 0.
     */
    public final void tick() {
        backdrop.tick();

        if (slideOffset != 0) {
            slideOffset = slideOffset + (-slideOffset >> 1);
        }
        if (slideOffset == -1) {
            slideOffset = 0;
        }

        if (this.lists[tabIndex] != null) {
            int size = this.lists[tabIndex].size();
            for (int i = 0; i < size; i++) {
                MenuItem item = (MenuItem) this.lists[tabIndex].elementAt(i);
                item.run();
            }
        }
        // The center command is null when there are no focus lists, none for this tab, or the
        // cursor is past their end.
        if (this.filteredLists == null || this.filteredLists[tabIndex] == null || cursor >= this.filteredLists[tabIndex].size()) {
            this.centerCommand = null;
        } else {
            this.centerCommand = (MenuItem) this.filteredLists[tabIndex].elementAt(cursor);
        }
    }

    /**
     * filteredLists must exist here: initTabs creates it and clearFilteredLists sets it to null.
     */
    public final void setList(Vector items, int tab) {
        this.filteredLists[tab] = items;
    }

    public final void update() {
        int itemsBelow;
        int xOffset;

        if (detailOpen) {
            // Detail popup with quantity selector
            if (MainCanvas.consumeKeyPress(4)) {
                // Keys 4 and 6 change the quantity while the popup is open, instead of moving the
                // grid cursor.
                scrollQuantity(-1);
            } else if (MainCanvas.consumeKeyPress(6)) {
                scrollQuantity(1);
            }

            if (MainCanvas.pointerReleased) {
                // Here itemsBelow holds the popup's x within the grid and xOffset its y under the
                // cursor row; both must match the popup geometry in paint.
                itemsBelow = cursor % columns * cellSize;
                xOffset = (cursor / columns + 1) * cellSize;

                // Clamp popup X to screen bounds
                if (itemsBelow + cellSize / 2 - detailWidth / 2 + panelX + 5 < 0) {
                    // Shifts the popup right so its left edge is not off screen.
                    itemsBelow = -cellSize / 2 + detailWidth / 2 - panelX - 5;
                } else if (itemsBelow + cellSize / 2 - detailWidth / 2 + detailWidth + panelX + 5 > MainCanvas.screenWidth) {
                    // Shifts the popup left so its right edge stays on screen.
                    itemsBelow = MainCanvas.screenWidth - detailWidth - cellSize / 2 + detailWidth / 2 - panelX - 5;
                }

                int popupScreenX = itemsBelow + panelX;
                int popupScreenY = xOffset - scrollAdjust + (panelY + ScrollListPanel.columnWidth + Scale.gap);
                // The popup is split into four rows after two gaps; the arrow hit boxes are 40 by
                // 30 around the second row, one per arrow, 35 pixels apart as painted.
                int rowSize = (detailHeight - (Scale.gap << 1)) / 4;
                int topRowY = popupScreenY + (Scale.gap + 8);

                if (MainCanvas.isPointerInArea(popupScreenX + cellSize / 2 - 17 - 2 - 20,
                        topRowY + rowSize / 2 + rowSize - 15, 40, 30)) {
                    scrollQuantity(-1);
                } else if (MainCanvas.isPointerInArea(
                        popupScreenX + cellSize / 2 - 17 - 2 - 20 + 35,
                        topRowY + rowSize / 2 + rowSize - 15, 40, 30)) {
                    scrollQuantity(1);
                }
            }
        } else {
            // Grid navigation
            if (MainCanvas.consumeKeyPress(2)) {
                // Moves up one row unless already on the top row; the scroller then follows the
                // cursor.
                if (this.lists[tabIndex] != null && this.lists[tabIndex].size() > 0 && cursor / columns > 0) {
                    cursor -= columns;
                }
                MainCanvas.scroller.scrollTo(cursor);
                refreshSelection();
            } else if (MainCanvas.consumeKeyPress(4)) {
                // At the left column, or on a single-column tab, left switches to the previous
                // tab.
                if (cursor % columns == 0 || columns == 1) {
                    switchTab(-1);
                } else {
                    cursor -= 1;
                }
                refreshSelection();
            } else if (MainCanvas.consumeKeyPress(6)) {
                // At the right column (4), or on a single-column tab, right switches to the next
                // tab.
                if (cursor % columns == 4 || columns == 1) {
                    switchTab(1);
                } else {
                    cursor += 1;
                }
                refreshSelection();
            } else if (MainCanvas.consumeKeyPress(8)) {
                // Down can reach padding rows past the last entry; refreshSelection then falls
                // back to the tab entry.
                if (columns == 5 && cursor / 5 + 1 < rows) {
                    cursor += columns;
                }
                MainCanvas.scroller.scrollTo(cursor);
                refreshSelection();
            }

            // Tab switching by pointer tap
            if (MainCanvas.pointerReleased && MainCanvas.isPointerInArea(0, panelY, MainCanvas.screenWidth, 22)) {
                // Taps in the 22-pixel tab strip are compared with the centre of the current tab
                // label, with labels spaced rowHeight apart; a tap left of it goes to the previous
                // tab and right of it to the next.
                int tabWidth = MainCanvas.fontTiny.stringWidth(names[tabIndex]) + 10;
                itemsBelow = MainCanvas.pointerX
                        - (panelX + 5 + tabIndex * ScrollListPanel.getInstance().rowHeight + tabWidth / 2);
                if (itemsBelow < -tabWidth / 2) {
                    switchTab(-1);
                } else if (itemsBelow > tabWidth / 2) {
                    switchTab(1);
                }
            }
        }

        // Runs after the cursor and quantity changes, so it sees the updated commands.
        super.update();
    }

    private void scrollQuantity(int delta) {
        quantity += delta;
        // Wraps both ways: 0 minus 1 gives 99 and 99 plus 1 gives 0.
        if (quantity < 0) {
            quantity = 99;
        }
        if (quantity > 99) {
            quantity = 0;
        }
        refreshSelection();
        refreshDetail();
    }

    /**
     * A second activating tap on the already-selected cell runs its left command, so the first tap
     * only selects. Ignored while the popup is open.
     */
    public final void setCursor(int index, boolean activate) {
        if (detailOpen) return;
        if (cursor == index && this.leftCommand != null && activate) {
            this.leftCommand.action.run();
        }
        cursor = index;
        refreshSelection();
    }

    private static void refreshDetail() {
        Item item;
        // Tab 1 reads ItemDatabase.items and every other tab reads ItemDatabase.entries, both at
        // the cursor index, so list order must match those tables. Costs scale with quantity, e.g.
        // 15 times 3 gives 45.
        if (tabIndex == 1) {
            item = (Item) ItemDatabase.items.elementAt(cursor);
            detailText = MainCanvas.formatRangeLabel(item.costA * quantity, item.costB * quantity, true);
        } else {
            detailText = MainCanvas.formatRangeLabel(
                    ItemDatabase.entries[cursor].costs[0] * quantity,
                    ItemDatabase.entries[cursor].costs[1] * quantity, true);
        }
        detailWidth = MainCanvas.fontTiny.stringWidth(detailText) + 16;
        if (detailWidth < 86 * Scale.factor) {
            detailWidth = 86 * Scale.factor;
        }
    }

    public final void switchTab(int delta) {
        // Wraps for steps of one, e.g. with 3 tabs, 2 + 1 gives 0 and 0 - 1 gives 2.
        tabIndex += delta;
        if (tabIndex == tabCount) {
            tabIndex = 0;
        }
        if (tabIndex < 0) {
            tabIndex = tabCount - 1;
        }
        refreshTab();
    }

    private void refreshSelection() {
        // The entry under the cursor wins; a cursor past the end, as on a padding cell, falls back
        // to the tab's tabItems entry, otherwise null. Also restarts the tooltip delay.
        if (this.lists[tabIndex] != null && cursor < this.lists[tabIndex].size()) {
            this.leftCommand = (MenuItem) this.lists[tabIndex].elementAt(cursor);
        } else if (this.tabItems != null && tabIndex < this.tabItems.size()) {
            this.leftCommand = (MenuItem) this.tabItems.elementAt(tabIndex);
        } else {
            this.leftCommand = null;
        }

        dirty = true;
        this.lastMoveSecond = (int)(System.currentTimeMillis() / 1000);
    }

    public final void removeCurrent() {
        // Removes from both lists at the same index so they stay aligned; the cursor stays put and
        // so lands on the next entry.
        this.lists[tabIndex].removeElementAt(cursor);
        if (this.filteredLists != null && this.filteredLists[tabIndex] != null) {
            this.filteredLists[tabIndex].removeElementAt(cursor);
        }
        dirty = true;
        refreshSelection();
    }

    public static void resetState() {
        // Clears the dirty flag and the messages, and refreshes the cost text if the popup is
        // open.
        dirty = false;
        floatingTexts.removeAllElements();
        if (detailOpen) {
            refreshDetail();
        }
    }

    public final void paint(Graphics graphics) {
        // The backdrop is painted first and unshifted; everything after it moves with slideOffset.
        backdrop.paint(graphics);
        MainCanvas.resetClip(graphics);
        graphics.translate(0, slideOffset);

        ScrollListPanel.getInstance().paint(graphics);

        // From here coordinates are relative to the grid's top-left corner.
        graphics.translate(panelX + 5, panelY + ScrollListPanel.columnWidth + Scale.gap);
        if (this.lists[tabIndex] != null) {
            // Clip visible rows
            graphics.setClip(0, 0, columns * cellSize, visibleRows * cellSize - scrollAdjust);
            // Scrolls the grid content; the clip above stays fixed to the visible rows.
            graphics.translate(0, -Scroller.offsetY);

            // Boxes are drawn for every row, padding included; only entries are limited to the
            // visible range below.
            for (int i = 0; i < rows * 5; i++) {
                ScrollListPanel.drawRaisedBox(graphics, cellSize * (i % 5), cellSize * (i / 5), cellSize, cellSize);
            }
            ScrollListPanel.fillColorRect(3 + cursor % columns * cellSize,
                    cursor / columns * cellSize + 3, cellSize - 5, cellSize - 5, 2293623, graphics);

            // Entries are painted from the first visible row through one extra row, e.g. offsetY
            // 45 and cellSize 30 start at index 5.
            int size = this.lists[tabIndex].size();
            for (int i = Scroller.offsetY / cellSize * 5;
                    i < Scroller.offsetY / cellSize * 5 + (visibleRows + 1) * 5 && i < size; i++) {
                ((MenuItem) this.lists[tabIndex].elementAt(i))
                        .paint(graphics, cellSize * (i % 5), cellSize * (i / 5));
            }

            // Undoes the scroll and moves down by the extra half cell when scrollAdjust is
            // negative, so the message area sits under the enlarged viewport.
            graphics.translate(0, Scroller.offsetY - scrollAdjust);
            graphics.setClip(0, 0, panelWidth - 9, panelHeight);

            if (visibleRows == 2) {
                // Scrolling messages under the list
                if (floatingTexts != null && cursor < this.lists[tabIndex].size()) {
                    // Texts wider than the area slide in; offsetX is applied only once it is
                    // non-negative.
                    for (int i = 0; i < floatingTexts.size(); i++) {
                        FloatingText msg = (FloatingText) floatingTexts.elementAt(i);
                        int xOff = 0;
                        if (msg.x > panelWidth + 5) {
                            msg.slideIn(panelWidth - 10);
                            if (msg.offsetX >= 0) {
                                xOff = msg.offsetX;
                            }
                        }
                        MainCanvas.fontLarge.drawString(graphics, msg.text,
                                2 - xOff, visibleRows * cellSize + i * lineHeight, 0);
                    }
                }
            } else if (System.currentTimeMillis() / 1000L - this.lastMoveSecond >= 1L
                    && !detailOpen && floatingTexts != null && cursor < this.lists[tabIndex].size()) {
                // Floating tooltip next to the selected item
                int x = cursor % columns * cellSize - messageWidth / 2 + cellSize / 2;
                // The tooltip sits under the cursor's cell, centred on it horizontally.
                int y = (cursor / columns + 1) * cellSize - Scroller.offsetY + 5;
                int boxH = floatingTexts.size() * lineHeight + 10;

                // If it would run past the bottom, it flips above the cell; then it is clamped to
                // the top edge.
                if (y + boxH + panelY + 12 > MainCanvas.screenHeight) {
                    y -= boxH + cellSize + 10;
                }
                if (y + panelY < 0) {
                    y = -panelY;
                }

                // Kept within the left and right screen edges.
                if (x + panelX + 5 + messageWidth > MainCanvas.screenWidth) {
                    x = MainCanvas.screenWidth - (panelX + 5 + messageWidth);
                } else if (x + panelX < 0) {
                    x = -panelX;
                }

                graphics.setClip(x, y, messageWidth, boxH * Scale.factor);
                MainCanvas.layout.drawPanelFrame(graphics, x, y, messageWidth, boxH * Scale.factor,
                        ScrollListPanel.palette[2], ScrollListPanel.palette[3], 1);

                for (int i = 0; i < floatingTexts.size(); i++) {
                    FloatingText msg = (FloatingText) floatingTexts.elementAt(i);
                    int xOff = 0;
                    if (msg.x > messageWidth + 5) {
                        msg.slideIn(messageWidth);
                        if (msg.offsetX >= 0) {
                            xOff = msg.offsetX;
                        }
                    }
                    MainCanvas.fontLarge.drawString(graphics, msg.text, x + 3 - xOff, y + 5 + i * lineHeight, 0);
                }
            }

            // Quantity popup
            if (detailOpen) {
                // The popup is centred on the cursor cell, with its left edge at x + cellSize/2 -
                // detailWidth/2.
                int x = cursor % columns * cellSize;
                int y = (cursor / columns + 1) * cellSize;

                // Same clamp as in update; both must change together.
                if (x + cellSize / 2 - detailWidth / 2 + panelX + 5 < 0) {
                    // Shifts the popup right so its left edge is not off screen.
                    x = -cellSize / 2 + detailWidth / 2 - panelX - 5;
                } else if (x + cellSize / 2 - detailWidth / 2 + detailWidth + panelX + 5 > MainCanvas.screenWidth) {
                    // Shifts the popup left so its right edge stays on screen.
                    x = MainCanvas.screenWidth - detailWidth - cellSize / 2 + detailWidth / 2 - panelX - 5;
                }

                graphics.setClip(x + cellSize / 2 - detailWidth / 2, y, detailWidth, detailHeight);
                int rowHeight = (detailHeight - (Scale.gap << 1)) / 4;

                ScrollListPanel.drawBorderedBox(graphics, x + cellSize / 2 - detailWidth / 2, y, detailWidth, detailHeight);

                int innerY = y + (Scale.gap + 8);

                // Item icon
                if (tabIndex == 1) {
                    // The icon comes from the same table choice as refreshDetail.
                    Item item = (Item) ItemDatabase.items.elementAt(cursor);
                    item.draw(graphics, x + cellSize / 2, innerY + rowHeight / 2, 0, 3);
                } else {
                    ItemDatabase.entries[cursor].draw(graphics, 7, x + cellSize / 2, innerY + rowHeight / 2, 3);
                }

                // Quantity number
                MainCanvas.fontSmall.drawString(graphics, String.valueOf(quantity),
                        x + cellSize / 2, innerY + rowHeight / 2 + rowHeight - MainCanvas.fontSmall.getHeight() / 2, 2);
                // The cost text sits two rows below the icon row.
                MainCanvas.fontTiny.drawString(graphics, detailText,
                        x + cellSize / 2, innerY + rowHeight / 2 + (rowHeight << 1), 2);

                // Arrow buttons
                ScrollListPanel.arrowSprite.drawFrame(0, x + cellSize / 2 - 17,
                        innerY + rowHeight / 2 + rowHeight, 1, 3, graphics);
                // The right arrow is 35 pixels to the right of the left one, matching the hit
                // boxes in update.
                ScrollListPanel.arrowSprite.drawFrame(0, x + cellSize / 2 - 17 + 35,
                        innerY + rowHeight / 2 + rowHeight, 2, 3, graphics);
            }
        } else {
            // A null-list tab paints its tabItems entry as the whole panel content.
            graphics.setClip(0, 0, panelWidth - 10, panelHeight);
            ((MenuItem) this.tabItems.elementAt(tabIndex)).paint(graphics, 0, 0);
        }

        // Painted last, over the panel.
        super.paint(graphics);
    }

    // Drops the per-tab focus lists; the passed array is not used.
    static void clearFilteredLists(ShopPanel panel, Vector[] lists) {
        panel.filteredLists = null;
    }

    static void activateSelected(ShopPanel panel) {
        ShopPanel target = panel;
        // The list is read again after the action, in case the action changed it.
        if (target.lists[tabIndex] != null && cursor < target.lists[tabIndex].size()) {
            ((MenuItem) target.lists[tabIndex].elementAt(cursor)).action.run();
            target.refreshSelection();
        }
    }
}
