/*
 * Shows a settings list over the previous scene and stores it in the "avatarShowName" record. The
 * list has toggle slots and a volume value, edited by keys or taps. open() remembers the current
 * scene as parent, sizes the panel through layout() and reads the record through loadSettings().
 * Each frame, update() handles input, tick() slides the panel in, and paint() draws the parent and
 * then the list. The left command's action calls onExit(), which writes the record, reopens the
 * parent and passes the volume to SoundPlayer, while other classes call saveSettings() directly to
 * set a volume.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

public final class AvatarSettings extends Scene {

    public AvatarSettings() {
        this.leftCommand = new MenuItem("เรียบร้อย", new AvatarSettingsAction(this));
        // All slots start disabled, and layout() turns on the first three.
        this.slotEnabled = new boolean[this.slotCount];
    }
    
    protected final void onExit() {
        this.saveSettings(this.volumePercent);
        this.parentScreen.open();
        MainCanvas.instance.sizeChanged(0, 0);
    }
    
    /**
     * Record layout is one byte of volume percent followed by one byte per slot, so 6 bytes for 5
     * slots, and loadSettings() reads them in the same order. SoundPlayer gets the percent divided
     * by 10, so 50 becomes level 5.
     */
    public final void saveSettings(final int volume) {
        this.volumePercent = volume;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeByte(volume);
            for (int i = 0; i < this.slotCount; ++i) {
                out.writeByte(this.slotValues[i]);
            }
        }
        catch (IOException error) {
            error.printStackTrace();
        }
        try {
            // The bytes are taken from the buffer before the stream is closed; after a write
            // failure above, whatever was written is still saved.
            MathUtil.saveRecord("avatarShowName", buffer.toByteArray());
            out.close();
        }
        catch (Exception error2) {
            error2.printStackTrace();
        }
        SoundPlayer.instance.setVolume(volume / 10);
    }
    
    /**
     * The in-memory values are replaced only when the record exists. Without it the zeros set by
     * layout() stay, and the player volume is left as it was.
     */
    public final void loadSettings() {
        this.layout();
        final DataInputStream in = DataTable.openRecord("avatarShowName");
        AvatarSettings.dirty = false;
        if (in == null) {
            return;
        }
        try {
            this.volumePercent = in.readByte();
            this.slotValues = new int[this.slotCount];
            for (int i = 0; i < this.slotCount; ++i) {
                this.slotValues[i] = in.readByte();
                // Only 0 and 1 index the value columns of optionLabels, so larger stored bytes
                // fall back to 0.
                if (this.slotValues[i] > 1) {
                    this.slotValues[i] = 0;
                }
            }
            in.close();
        }
        catch (IOException error) {
            error.printStackTrace();
        }
        SoundPlayer.instance.setVolume(this.volumePercent / 10);
    }
    
    public final void update() {
        // Key codes 2 and 8 step the cursor back and forward, and 4 and 6 lower and raise the
        // selected value; only one of them is handled per frame.
        if (MainCanvas.consumeKeyPress(2)) {
            this.moveCursor(-1);
        }
        else if (MainCanvas.consumeKeyPress(8)) {
            this.moveCursor(1);
        }
        else if (MainCanvas.consumeKeyPress(4)) {
            this.adjustValue(-1);
        }
        else if (MainCanvas.consumeKeyPress(6)) {
            this.adjustValue(1);
        }
        if (MainCanvas.pointerReleased && MainCanvas.isPointerInArea(ScrollListPanel.getInstance().x, ScrollListPanel.getInstance().y, ScrollListPanel.getInstance().width, ScrollListPanel.getInstance().height) && MainCanvas.isPointerInArea(ScrollListPanel.getInstance().x, ScrollListPanel.getInstance().y, ScrollListPanel.getInstance().width, ScrollListPanel.getInstance().height)) {
            // map the tapped row to a slot index, skipping hidden slots
            int row;
            // With rowHeight 20, a tap 45 pixels below the list top gives row 2. Each disabled
            // slot from index 0 up to that row pushes the row one further.
            for (int i = row = (MainCanvas.pointerY - (ScrollListPanel.getInstance().y + ScrollListPanel.columnWidth + Scale.margin)) / this.rowHeight; i >= 0; --i) {
                if (!this.slotEnabled[i]) {
                    ++row;
                }
            }
            // A tap on the row that is already selected changes its value, as a key would; a tap
            // on any other row only moves the cursor.
            if (row == this.selectedIndex) {
                if (this.slotValues[this.selectedIndex] == 1) {
                    this.adjustValue(-1);
                }
                else {
                    this.adjustValue(1);
                }
            }
            // Taps above the first row select the first slot, and taps below the last row the last.
            if (row < 0) {
                row = 0;
            }
            if (row >= this.slotCount) {
                row = this.slotCount - 1;
            }
            this.selectedIndex = row;
        }
        super.update();
    }
    
    /**
     * Moves by n, wrapping past either end, and keeps going while the slot it lands on is
     * disabled. The loop ends only on an enabled slot, so at least one must be enabled.
     */
    private void moveCursor(int n) {
        while (true) {
            this.selectedIndex += n;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.slotCount - 1;
            }
            if (this.selectedIndex >= this.slotCount) {
                this.selectedIndex = 0;
            }
            if (this.slotEnabled[this.selectedIndex]) {
                break;
            }
            // keep stepping one slot in the same direction
            n /= MathUtil.abs(n);
        }
    }
    
    /**
     * Slot 2 is the volume and moves in steps of 10 with wrapping, so 0 minus 10 gives 100 and 100
     * plus 10 gives 0. Every other slot flips between 0 and 1.
     */
    private void adjustValue(final int n) {
        if (this.selectedIndex == 2) {
            this.volumePercent += n * 10;
            if (this.volumePercent < 0) {
                this.volumePercent = 100;
            }
            if (this.volumePercent > 100) {
                this.volumePercent = 0;
            }
        }
        else if (this.slotValues[this.selectedIndex] == 0) {
            this.slotValues[this.selectedIndex] = 1;
        }
        else {
            this.slotValues[this.selectedIndex] = 0;
        }
    }
    
    public final void tick() {
        this.parentScreen.tick();
        if (this.scrollOffset != 0) {
            // Halves the offset toward zero each tick. From 320 it runs 160, 80, 40, 20, 10, 5, 2,
            // 1, 0, because the arithmetic shift rounds down.
            this.scrollOffset += -this.scrollOffset >> 1;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        this.parentScreen.paint(graphics);
        this.paintSlots(graphics);
        super.paint(graphics);
    }
    
    public final void paintSlots(final Graphics graphics) {
        // Drops any translation left by the parent, then shifts down by scrollOffset so the whole
        // panel slides with it.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(0, this.scrollOffset);
        ScrollListPanel.getInstance().paint(graphics);
        // The origin moves to the first row inside the panel; update() uses the same top edge to
        // map taps to rows.
        graphics.translate(ScrollListPanel.getInstance().x, ScrollListPanel.getInstance().y + ScrollListPanel.columnWidth + Scale.margin);
        if (this.animFrame >= 4) {
            this.animFrame = 0;
        }
        final int offsetX = 0;
        final int textOffsetY = this.rowHeight / 2 + (-MainCanvas.fontTiny.getHeight() / 2);
        int rowY = 0;
        int valueX = -1;
        // valueX is the smallest x over the enabled rows, each being panel width minus 20 minus
        // half its value text width. All value texts therefore share one column, set by the widest
        // one.
        for (int i = 0; i < this.slotCount; ++i) {
            int candidateX;
            if (this.slotEnabled[i] && ((candidateX = ScrollListPanel.getInstance().width - 20 - MainCanvas.fontTiny.stringWidth(TextTables.optionLabels[i][this.slotValues[i]]) / 2) < valueX || valueX == -1)) {
                valueX = candidateX;
            }
        }
        for (int j = 0; j < this.slotCount; ++j) {
            if (this.slotEnabled[j]) {
                // Column 2 of an optionLabels row is the label. Columns 0 and 1 are the value texts.
                MainCanvas.fontTiny.drawString(graphics, TextTables.optionLabels[j][2], 20 - 5, textOffsetY + rowY, 0);
                MainCanvas.fontTiny.drawString(graphics, TextTables.optionLabels[j][this.slotValues[j]], valueX, textOffsetY + rowY, 2);
                int arrowFrame = 0;
                int arrowSpan;
                // Arrow spacing is the value text width plus 16, but never less than the width of
                // "100" plus 16, so short values keep the arrows apart.
                if ((arrowSpan = MainCanvas.fontTiny.stringWidth(TextTables.optionLabels[j][this.slotValues[j]]) + 16) < MainCanvas.fontTiny.stringWidth("100") + 16) {
                    arrowSpan = MainCanvas.fontTiny.stringWidth("100") + 16;
                }
                if (j == this.selectedIndex) {
                    arrowFrame = 1;
                }
                ScrollListPanel.arrowSprite.drawFrame(arrowFrame, valueX - arrowSpan * Scale.factor / 2, textOffsetY + rowY + MainCanvas.fontTiny.getHeight() / 2, 0, 3, graphics);
                ScrollListPanel.arrowSprite.drawFrame(arrowFrame, valueX + arrowSpan * Scale.factor / 2, textOffsetY + rowY + MainCanvas.fontTiny.getHeight() / 2, 2, 3, graphics);
                // Only enabled slots advance rowY, so disabled slots take no space.
                rowY += this.rowHeight;
            }
        }
        // The volume number is drawn at the third row position, where slot 2 is shown.
        MainCanvas.fontTiny.drawString(graphics, new StringBuffer(String.valueOf(this.volumePercent)).toString(), valueX, 2 * this.rowHeight + textOffsetY, 2);
        ++this.animFrame;
    }
    
    /**
     * layout() runs before super.open(), and loadSettings() runs after it and calls layout()
     * again.
     */
    public final void open() {
        this.layout();
        this.parentScreen = MainCanvas.currentScene;
        super.open();
        this.loadSettings();
    }
    
    public final void layout() {
        this.rowHeight = Scene.lineHeight;
        this.scrollOffset = MainCanvas.screenHeight;
        // Rows are counted before slots 0 to 2 are enabled below, so the first call after
        // construction sizes the panel for no rows. open() gets the three-row size from the second
        // call, made by loadSettings().
        int panelHeight = ScrollListPanel.columnWidth + (Scale.margin << 1);
        if (this.slotEnabled != null) {
            for (int i = 0; i < this.slotEnabled.length; ++i) {
                if (this.slotEnabled[i]) {
                    panelHeight += this.rowHeight;
                }
            }
            // Width is 200 units, or the screen width on a narrower screen, and is then scaled by
            // Scale.factor.
            int panelWidth = 200;
            if (200 > MainCanvas.screenWidth) {
                panelWidth = MainCanvas.screenWidth;
            }
            if (MainCanvas.screenWidth < 200) {
                panelWidth = MainCanvas.screenWidth;
            }
            ScrollListPanel.getInstance().open("ตั้งค่าเกม", panelWidth * Scale.factor, panelHeight, 1);
            for (int j = 0; j < 3; ++j) {
                this.slotEnabled[j] = true;
            }
            // Clears every value to 0; loadSettings() fills them again from the record right
            // after.
            this.slotValues = new int[this.slotCount];
        }
    }
    
    public static AvatarSettings getInstance() {
        if (AvatarSettings.instance == null) {
            AvatarSettings.instance = new AvatarSettings();
        }
        return AvatarSettings.instance;
    }
    
    public static AvatarSettings instance = null;
    
    private int slotCount = 5;
    /**
     * One entry per slot, 0 or 1, choosing the value column of that slot's optionLabels row.
     */
    public int[] slotValues;
    
    private Scene parentScreen;
    public static boolean dirty = false;
    public static boolean paused = false;
    private int volumePercent = 0;
    /**
     * Which slots are shown and can take the cursor.
     */
    private boolean[] slotEnabled;
    /**
     * Vertical slide distance in pixels, eased to 0 by tick().
     */
    private int scrollOffset;
    private int rowHeight;
    private int selectedIndex = 0;
    private int animFrame = 0;
}
