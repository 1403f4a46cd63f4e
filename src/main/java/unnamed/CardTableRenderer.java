/*
 * Draws the card-table user interface and computes its screen layout through the Layout interface.
 * The static initializer loads the shared effect tiles and the six-entry palette, and loadAssets
 * loads the card images on first use. drawScoreTable and ScrollListPanel.drawBorderedBox both
 * reach drawPanelFrame through main.MainCanvas.layout. Most fills go through
 * ScrollListPanel.fillColorRect, which leaves the colour set for the plain g.fillRect calls that
 * follow it. computeLayout writes the Hud bar sizes and the MainCanvas slot points, padding and
 * screen height that drawPlayerSlots, fillBackground and findTouchedSlot read, so it must run
 * before them; layoutDialog places a LoginScreen's fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardTableRenderer implements Layout {

  static {
    // Layout table; built here but never stored.
    byte[][] patterns = new byte[13][];
    patterns[0] = new byte[] {4, 6, 17, 0, 27, 14, 0, 27, 36};
    patterns[1] = new byte[] {4, 6, 17, 0, 17, 13, 0, 37, 13};
    patterns[2] = new byte[] {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 27, 36};
    patterns[3] =
        new byte[] {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36};
    patterns[4] = new byte[] {
      4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36, 0, 27, 30
    };
    patterns[5] =
        new byte[] {4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28};
    patterns[6] = new byte[] {
      4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 36
    };
    patterns[7] = new byte[] {
      4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 20
    };
    patterns[8] = new byte[] {4, 6, 17, 8, 27, 36};
    patterns[9] = new byte[] {4, 6, 17, 9, 27, 36};
    patterns[10] = new byte[] {4, 6, 17, 10, 27, 36};

    patterns[11] = new byte[] {4, 6, 17, 0, 27, 36};
    patterns[12] = new byte[] {4, 6, 17, 0, 27, 14};
    


    EditableField.defaultState = 0;
    // Opens the effect archive, loads the text-field tiles and the 8x8 sprites used for panel
    // corners and tabs into static fields, then closes it; every load sits between open and close.
    ResourceLoader.open("/effect.av");
    EditableField.tiles = TileSheet.load("tb", 4, 25);
    sprites = TileSheet.load("round", 8, 8);
    ResourceLoader.close();
    // Entries 0 and 1 fill and border outer frames and entries 2 and 3 fill and border inner
    // frames. drawScoreTable reads palette[2 + l/2] and palette[3 + l/2], so a tab value l must
    // keep 3 + l/2 inside the six entries (l at most 5).
    ScrollListPanel.palette =
        new int[] {0x5EA09B, 0x244B52, 0x84D6CC, 0x29736B, 0xFED900, 0x6B7600};
  };

  private static Image[] cardFaces;
  private static Image cardBack;
  private static TileSheet[] cardButtons;

  private static TileSheet sprites;

  /**
   * Loads the card art once. cardBack is assigned only after the faces and button sheets, so a
   * non-null cardBack means the whole load ran, and later calls return at once.
   */
  public void loadAssets() {
    if (cardBack != null) {
      return;
    }
    ResourceLoader.open("/card.av");
    cardFaces = new Image[14];
    cardButtons = new TileSheet[2];
    for (int i = 0; i < 14; i++) {
      cardFaces[i] = ResourceLoader.loadImage("c" + i);
    }
    // Builds a double-size image by drawing face 12 four times: as is at top-left, mirrored
    // (transform 2) at top-right, flipped vertically (transform 1) at bottom-left and rotated 180°
    // (transform 3) at bottom-right. The result is symmetric about both centre lines; for example,
    // a 20x30 face becomes 40x60.
    int i = cardFaces[12].getWidth();
    int j = cardFaces[12].getHeight();
    Image image = Image.createImage(i << 1, j << 1);
    Graphics g = image.getGraphics();
    g.setColor(0xFFF802D8);
    g.fillRect(0, 0, i << 1, j << 1);
    g.drawImage(cardFaces[12], 0, 0, 0);
    g.drawRegion(cardFaces[12], 0, 0, i, j, 2, i, 0, 0);
    g.drawRegion(cardFaces[12], 0, 0, i, j, 1, 0, j, 0);
    g.drawRegion(cardFaces[12], 0, 0, i, j, 3, i, j, 0);
    // The assembled image goes through MathUtil.tint and then replaces face 12, so later draws of
    // cardFaces[12] use the double-size version.
    image = MathUtil.tint(image, 0xFFFF00DD);
    cardFaces[12] = image;
    cardButtons[0] = new TileSheet(ResourceLoader.loadImage("f"), 8, 9);
    cardButtons[1] = new TileSheet(ResourceLoader.loadImage("g"), 8, 9);
    cardBack = ResourceLoader.loadImage("cb");
    ResourceLoader.loadImage("cb1");
    ResourceLoader.loadImage("cb2");
    ResourceLoader.close();
  }

  /**
   * Draws an editable field's box, then its text or placeholder, a blinking cursor and, for a
   * short time after an edit, a hint label. When focused is true it uses end tiles 2 and 3 and a
   * thicker top edge; otherwise it uses tiles 0 and 1 with a one-pixel light top line.
   */
  public void drawTextField(
      Graphics g, int x, int y, int width, int height, EditableField field, boolean focused) {
    if (focused) {
      EditableField.tiles.drawTile(
          2, x + 1, y + 1, 0, g);
      EditableField.tiles.drawTile(
          3, x + width - 5, y + 1, 0, g);
      ScrollListPanel.fillColorRect(x + 5, y + 1, width - 10, 2, 0x29736B, g);
      g.fillRect(x + 5, y + height - 1, width - 10, 2);
      ScrollListPanel.fillColorRect(x + 5, y + 3, width - 10, 1, 0x294644, g);
      ScrollListPanel.fillColorRect(x + 4, y + 4, width - 8, 1, 0x4C827D, g);
      ScrollListPanel.fillColorRect(x + 4, y + 5, width - 8, height - 6, 0x5EA09B, g);
    } else {
      EditableField.tiles.drawTile(0, x + 1, y + 1, 0, g);
      EditableField.tiles.drawTile(1, x + width - 5, y + 1, 0, g);
      ScrollListPanel.fillColorRect(x + 4, y + 2, width - 9, 1, 0xA8FAF0, g);
      g.fillRect(x + 4, y + height - 1, width - 9, 1);
      ScrollListPanel.fillColorRect(x + 4, y + 3, width - 9, 1, 0x294644, g);
      ScrollListPanel.fillColorRect(x + 4, y + 4, width - 9, 1, 0x4C827D, g);
      ScrollListPanel.fillColorRect(x + 4, y + 5, width - 9, height - 6, 0x5EA09B, g);
    }
    // Clips the text to the field interior so long text is cut off at the edges. The clip stays
    // set after this method unless the hint branch resets it.
    g.setClip(x + 3, y + 1, width - 8, height - 2);
    g.setColor(0);
    // An empty text shows the placeholder in the tiny font. Both branches start 5 + paddingX from
    // the field's left edge and centre vertically using the medium font's height.
    if (field.text.equals("")) {
      main.MainCanvas.fontTiny.drawString(
          g,
          field.placeholder,
          5 + field.paddingX + x,
          y + (height - main.MainCanvas.fontMedium.getHeight()) / 2,
          0);
    } else {
      main.MainCanvas.fontMedium.drawString(
          g,
          field.text,
          5 + field.paddingX + x,
          y + (height - main.MainCanvas.fontMedium.getHeight()) / 2 + 1,
          0);
    }
    // The cursor shows only while the field has focus and its state is 0. While typedTicks is
    // positive it stays on; otherwise it blinks with blinkTimer: 0–4 visible, 5–9 hidden, 10–14
    // visible, and so on.
    if (field.hasFocus() && field.state == 0)
      if (field.typedTicks > 0 || field.blinkTimer / 5 % 2 == 0) {
        g.setColor(0xFFFFFF);
        // x is the text origin plus the width of the text before the cursor, so the bar sits right
        // after the last character to its left. For height 20 the bar starts at y + 11 - 6 + 1 = y
        // + 6 and is 12 pixels tall.
        g.fillRect(
            5
                + field.paddingX
                + x
                + main.MainCanvas.fontMedium.stringWidth(field.text.substring(0, field.cursor))
                - 1
                + 1,
            y + (height + 2) / 2 - (height - 8) / 2 + 1,
            1,
            height - 8);
      }
    // The hint appears only on the focused field, and only while the current whole second differs
    // from lastEditTime by less than 2. The clip is reset to the full screen first, because the
    // hint box reaches past the right edge of the field clip.
    if (focused)
      if ((int) (System.currentTimeMillis() / 1000L) - EditableField.lastEditTime < 2) {
        int i1 = main.MainCanvas.fontTiny.stringWidth(EditableField.hints[EditableField.hintIndex]);
        g.setClip(0, 0, main.MainCanvas.screenWidth, main.MainCanvas.screenHeight);
        // The box ends at x + width - 3, since its left edge x + width - i1 - 4 plus its width i1
        // + 1 lands there. A one-pixel line in a darker shade caps its top.
        ScrollListPanel.fillColorRect(x + width - i1 - 4, y + 4, i1 + 1, height - 6, 0x88DDCC, g);
        ScrollListPanel.fillColorRect(x + width - i1 - 4, y + 4, i1 + 1, 1, 0x55AA99, g);
        main.MainCanvas.fontTiny.drawString(
            g, EditableField.hints[EditableField.hintIndex], x + width - 3, y + 3, 1);
      }
  }

  /**
   * Draws a rounded panel from four 8x8 corner tiles and filled strips; type picks the tile group
   * 4*type to 4*type+3, so type 1 uses tiles 4–7. The fill covers a top strip, a 7-high bottom
   * strip whose missing last row becomes border, and the full-width middle. The border colour then
   * draws one-pixel lines along all four straight edges between the corners.
   */
  public void drawPanelFrame(
      Graphics g, int x, int y, int width, int height, int innerColor, int borderColor, int type) {
    sprites.drawTile(0 + (type << 2), x, y, 0, g);
    sprites.drawTile(1 + (type << 2), x + width - 8, y, 0, g);
    sprites.drawTile(2 + (type << 2), x, y + height - 8, 0, g);
    sprites.drawTile(3 + (type << 2), x + width - 8, y + height - 8, 0, g);
    ScrollListPanel.fillColorRect(x + 8, y, width - 16, 8, innerColor, g);
    g.fillRect(x + 8, y + height - 8, width - 16, 7);
    g.fillRect(x, y + 8, width, height - 16);
    ScrollListPanel.fillColorRect(x + 8, y, width - 16, 1, borderColor, g);
    g.fillRect(x + 8, y + height - 1, width - 16, 1);
    g.fillRect(x, y + 8, 1, height - 16);
    g.fillRect(x + width - 1, y + 8, 1, height - 16);
  }

  /**
   * Draws a row of tabs above an inner panel and advances each drawn tab's flash timer as a side
   * effect, so how often it is called sets the flash speed. ScrollListPanel.paint fills the
   * parameters by position: its rowHeight lands in colWidth (the tab step), labelWidth in
   * rowHeight (the tab width), columnWidth in labelWidth (the tab height), itemCount in
   * visibleRows and visibleRows in scrollList.
   */
  public void drawScoreTable(
      Graphics g,
      int x,
      int y,
      int height,
      int width,
      int selectedIndex,
      int scrollOffset,
      int colWidth,
      int rowHeight,
      int labelWidth,
      int visibleRows,
      int scrollList,
      int[] itemTimers,
      int[] itemValues,
      String label) {
    main.MainCanvas.resetClip(g);
    main.MainCanvas.layout.drawPanelFrame(
        g, x, y, width, height, ScrollListPanel.palette[0], ScrollListPanel.palette[1], 0);
    // Tabs left of the selection, from scrollOffset up to selectedIndex - 1, are drawn left to
    // right in columns 0, 1 and so on. Each timer counts 0–20 and wraps. A tab shows its own value
    // tile and colours only while its timer is at most 5, which is 6 of every 21 frames; otherwise
    // it is drawn as value 0. This check reads the singleton's timers.
    for (int i = 0, j = scrollOffset; j < selectedIndex; i++, j++) {
      itemTimers[j]++;
      if (itemTimers[j] > 20) {
        itemTimers[j] = 0;
      }
      int l = itemValues[j];
      if (ScrollListPanel.getInstance().itemTimers[j] > 5) {
        l = 0;
      }
      sprites.drawTile(l + 4, x + 3 + i * colWidth, y + 3, 0, g);
      ScrollListPanel.fillColorRect(
          x + 11 + i * colWidth, y + 3, rowHeight - 16, labelWidth - 2, ScrollListPanel.palette[2 + l / 2], g);
      g.fillRect(x + 3 + i * colWidth, y + 11, rowHeight - 1, labelWidth);
      ScrollListPanel.fillColorRect(x + 11 + i * colWidth, y + 3, rowHeight - 16, 1, ScrollListPanel.palette[3 + l / 2], g);
      g.fillRect(x + 3 + i * colWidth, y + 11, 1, labelWidth + 1);
      g.fillRect(x + 2 + rowHeight + i * colWidth, y + 11, 1, labelWidth + 1);
    }
    // The right-hand loop starts from the last visible tab. With 8 items, 5 visible and
    // scrollOffset 2, j is 7 and tabs 6 down to selectedIndex are drawn; with fewer items than
    // visible rows, j stays at the item count. Because this loop runs right to left after the left
    // loop, the selected tab is drawn last, on top of its neighbours.
    int j = visibleRows;
    if (visibleRows >= scrollList) {
      j = scrollList + scrollOffset;
    }
    for (int i = j - 1; i >= selectedIndex; i--) {
      itemTimers[i]++;
      if (itemTimers[i] > 20) {
        itemTimers[i] = 0;
      }
      int l = itemValues[i];
      if (itemTimers[i] > 5) {
        l = 0;
      }
      int k = i - scrollOffset;
      // Only the selected tab gets a left corner tile in this loop; the others here get just the
      // right corner tile l + 5.
      if (i == selectedIndex) {
        sprites.drawTile(l + 4, x + 3 + k * colWidth, y + 3, 0, g);
      }
      sprites.drawTile(l + 5, x + 3 + rowHeight - 8 + k * colWidth, y + 3, 0, g);
      ScrollListPanel.fillColorRect(
          x + 11 + k * colWidth, y + 3, rowHeight - 16, 8, ScrollListPanel.palette[2 + l / 2], g);
      g.fillRect(x + 3 + k * colWidth, y + 11, rowHeight - 1, 15);
      ScrollListPanel.fillColorRect(x + 11 + k * colWidth, y + 3, rowHeight - 16, 1, ScrollListPanel.palette[3 + l / 2], g);
      g.fillRect(x + 3 + k * colWidth, y + 11, 1, 20);
      g.fillRect(x + 2 + rowHeight + k * colWidth, y + 11, 1, 15);
    }
    // The inner frame starts labelWidth below the top, just under the tab row. The strip drawn
    // next, in the inner fill colour over the selected tab's column, joins that tab to the panel.
    main.MainCanvas.layout.drawPanelFrame(
        g,
        x + 3,
        y + labelWidth,
        width - 6,
        height - labelWidth - 3,
        ScrollListPanel.palette[2],
        ScrollListPanel.palette[3],
        1);
    ScrollListPanel.fillColorRect(
        x + 4 + (selectedIndex - scrollOffset) * colWidth,
        y + labelWidth / 2,
        rowHeight - 2,
        labelWidth,
        ScrollListPanel.palette[2],
        g);
    g.setColor(0);
    // The label is placed at the selected tab's horizontal centre: x + 3 + rowHeight/2 plus that
    // tab's column offset.
    main.MainCanvas.fontTiny.drawString(
        g,
        label,
        x + 3 + rowHeight / 2 + (selectedIndex - scrollOffset) * colWidth,
        y + labelWidth / 2 - main.MainCanvas.fontTiny.getHeight() / 2 + 4,
        2);
  }

  /**
   * Paints the strip that starts at screenHeight and is bottomPadding tall. With pointer input,
   * computeLayout has moved screenHeight up by bottomPadding, so this strip is the soft-key bar.
   */
  public void fillBackground(Graphics g) {
    g.setColor(0);
    g.fillRect(0, main.MainCanvas.screenHeight, main.MainCanvas.screenWidth, main.MainCanvas.bottomPadding);
  }

  /**
   * Draws up to three soft-key labels and skips null items. Each x is the slot's x plus its
   * slotCounts entry. On a 240-pixel screen with softKeyWidth 60 and centerX 120, left is 0 + 4 +
   * 30 = 34, middle is 90 + 30 = 120 and right is 180 + 56 - 30 = 206; each label is centred
   * vertically in the bar.
   */
  public void drawPlayerSlots(
      Graphics g, MenuItem leftItem, MenuItem middleItem, MenuItem rightItem) {
    fillBackground(g);
    if (leftItem != null) {
      main.MainCanvas.fontSmall.drawString(
          g,
          leftItem.label,
          main.MainCanvas.slots[0].x + main.MainCanvas.slotCounts[0] + Hud.softKeyWidth / 2,
          main.MainCanvas.slots[0].y + main.MainCanvas.bottomPadding / 2 - main.MainCanvas.fontSmall.getHeight() / 2,
          2);
    }
    if (middleItem != null) {
      main.MainCanvas.fontSmall.drawString(
          g,
          middleItem.label,
          main.MainCanvas.slots[1].x + main.MainCanvas.slotCounts[1],
          main.MainCanvas.slots[1].y + main.MainCanvas.bottomPadding / 2 - main.MainCanvas.fontSmall.getHeight() / 2,
          2);
    }
    if (rightItem != null) {
      main.MainCanvas.fontSmall.drawString(
          g,
          rightItem.label,
          main.MainCanvas.slots[2].x + main.MainCanvas.slotCounts[2] - Hud.softKeyWidth / 2,
          main.MainCanvas.slots[2].y + main.MainCanvas.bottomPadding / 2 - main.MainCanvas.fontSmall.getHeight() / 2,
          2);
    }
  }

  public void drawFrame(Graphics g, int x, int y, int width, int height) {
    ScrollListPanel.drawBorderedBox(g, x, y, width, height);
  }

  public void resetTimer() {
    Scale.timer = 5;
  }

  /**
   * Shifts the header 14 pixels down on the login and effects scenes. Anchor 17 is
   * Graphics.HCENTER | Graphics.TOP, so the icon is centred on screenWidth - 8*Scale.factor - 2.
   */
  public void drawHeader(Graphics g) {
    int yOffset = 0;
    if (main.MainCanvas.currentScene == LoginScreen.instance || main.MainCanvas.currentScene == Effects.instance) {
      yOffset = 14;
    }
    g.drawImage(Hud.headerIcon, main.MainCanvas.screenWidth - Scale.factor * 8 - 2, yOffset + 2, 17);
    main.MainCanvas.fontSmall.drawString(
        g,
        String.valueOf(Hud.headerValue),
        main.MainCanvas.screenWidth - Scale.factor * 16 - 4,
        1 + Scale.factor * 6 - main.MainCanvas.fontSmall.getHeight() / 2 + yOffset,
        1);
  }

  /**
   * Order matters here: the slot points use the screen height before it is reduced, and
   * softKeyBarHeight is set to zero only after bottomPadding has copied it.
   */
  public void computeLayout() {
    // For example, with a 320-pixel-high screen and a 12-pixel small font, the title bar starts at
    // 26, and the soft-key bar starts at 17, is raised to 18 by the minimum and then to 22 by the
    // font rule.
    Hud.titleBarHeight = main.MainCanvas.screenHeight / 12;
    Hud.softKeyBarHeight = main.MainCanvas.screenHeight / 18;
    if (Hud.softKeyBarHeight < 18) {
      Hud.softKeyBarHeight = 18;
    }
    if (Hud.softKeyBarHeight > 45) {
      Hud.softKeyBarHeight = 45;
    }
    if (Hud.softKeyBarHeight < main.MainCanvas.fontSmall.getHeight() + 10) {
      Hud.softKeyBarHeight = main.MainCanvas.fontSmall.getHeight() + 10;
    }
    if (Hud.titleBarHeight < main.MainCanvas.fontSmall.getHeight() + 10) {
      Hud.titleBarHeight = main.MainCanvas.fontSmall.getHeight() + 10;
    }
    main.MainCanvas.bottomPadding = Hud.softKeyBarHeight;
    if (main.MainCanvas.instance != null && main.MainCanvas.hasPointerEvents) {
      main.MainCanvas.bottomPadding = Hud.softKeyBarHeight + 15;
    }
    Hud.softKeyWidth = main.MainCanvas.screenWidth / 4;
    main.MainCanvas.slots[0] = new Point(0, main.MainCanvas.screenHeight - main.MainCanvas.bottomPadding, 2);
    main.MainCanvas.slots[1] =
        new Point(main.MainCanvas.centerX - Hud.softKeyWidth / 2, main.MainCanvas.screenHeight - main.MainCanvas.bottomPadding, 2);
    main.MainCanvas.slots[2] = new Point(main.MainCanvas.screenWidth - Hud.softKeyWidth, main.MainCanvas.screenHeight - main.MainCanvas.bottomPadding, 2);
    // Each call with pointer input subtracts bottomPadding from screenHeight again, so
    // screenHeight must hold the full display height on entry.
    if (main.MainCanvas.instance != null && main.MainCanvas.hasPointerEvents) {
      main.MainCanvas.screenHeight -= main.MainCanvas.bottomPadding;
    }
    // Without pointer input, or with no canvas instance yet, the title bar is fixed at 20 before
    // the cap of 50 and the title-text floor are applied. With pointer input, the screen-based
    // value is kept if it is at least 20.
    if (Hud.titleBarHeight < 20 || main.MainCanvas.instance == null || !main.MainCanvas.hasPointerEvents) {
      Hud.titleBarHeight = 20;
    }
    if (Hud.titleBarHeight > 50) {
      Hud.titleBarHeight = 50;
    }
    if (Hud.titleBarHeight < Hud.titleTextHeight + 6) {
      Hud.titleBarHeight = Hud.titleTextHeight + 6;
    }
    // These are the x offsets within each slot that drawPlayerSlots uses: 4 for the left slot, the
    // slot's centre for the middle one and 4 short of the right edge for the right one.
    main.MainCanvas.slotCounts[0] = 4;
    main.MainCanvas.slotCounts[1] = Hud.softKeyWidth / 2;
    main.MainCanvas.slotCounts[2] = Hud.softKeyWidth - 4;
    main.MainCanvas.slotLevels[0] = 0;
    main.MainCanvas.slotLevels[1] = 0;
    main.MainCanvas.slotLevels[2] = 0;
    main.MainCanvas.selectedSlot = new Point(main.MainCanvas.screenWidth - 2, 1, 1);
    if (main.MainCanvas.instance != null && main.MainCanvas.hasPointerEvents) {
      Hud.softKeyBarHeight = 0;
    }
  }

  /**
   * Tests the three bottom slots left to right, each softKeyWidth wide and bottomPadding tall, and
   * returns the first one under the pointer, or -1. On a 240-pixel screen the slots cover 0–60,
   * 90–150 and 180–240, so taps in the gaps match none.
   */
  public int findTouchedSlot() {
    for (int i = 0; i < 3; i++) {
      if (main.MainCanvas.isPointerInArea(main.MainCanvas.slots[i].x, main.MainCanvas.slots[i].y, Hud.softKeyWidth, main.MainCanvas.bottomPadding)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sizes and centres the login dialog, then stacks the username, password and confirm fields down
   * its right side. The width is the fixed label's width plus contentWidth plus 40; on BlackBerry
   * it adds 80 instead, plus one font line of height. Screens under 200 wide get a fixed 176x140,
   * and a dialog still wider than the screen is clamped to the screen width with height 100.
   */
  public void layoutDialog(LoginScreen loginScreen) {
    loginScreen.width = main.MainCanvas.fontTiny.stringWidth("รหัสผ่าน") + loginScreen.contentWidth + 40;
    loginScreen.height = 170;
    if (main.MainCanvas.isBlackBerry) {
      loginScreen.width = main.MainCanvas.fontTiny.stringWidth("รหัสผ่าน") + loginScreen.contentWidth + 80;
      loginScreen.height += main.MainCanvas.fontTiny.getHeight();
    }
    if (main.MainCanvas.screenWidth < 200) {
      loginScreen.width = 176;
      loginScreen.height = 140;
    }
    if (loginScreen.width > main.MainCanvas.screenWidth) {
      loginScreen.width = main.MainCanvas.screenWidth;
      loginScreen.height = 100;
    }
    loginScreen.x = main.MainCanvas.centerX - loginScreen.width / 2;
    loginScreen.y = (main.MainCanvas.centerY - loginScreen.height / 2) + 5;
    loginScreen.contentX = loginScreen.x + 20 + main.MainCanvas.fontTiny.stringWidth("รหัสผ่าน");
    if (loginScreen.contentX + loginScreen.contentWidth + 20 < loginScreen.x + loginScreen.width) {
      loginScreen.contentX = (loginScreen.x + loginScreen.width) - (loginScreen.contentWidth + 20);
    }
    loginScreen.usernameField.width = loginScreen.contentWidth;
    // This assignment gives the contentX the fields use: it right-aligns them 20 pixels inside the
    // dialog's right edge.
    loginScreen.contentX =
        (loginScreen.x + loginScreen.width) - loginScreen.usernameField.width - 20;
    // Rows start one seventh of the dialog height down and step by password-field heights. For
    // height 170 and field height 20, the username sits at y + 24, the password at y + 54 and the
    // confirm field at y + 84, with the icon 40 pixels left of the field column on the confirm
    // row.
    loginScreen.usernameField.y = loginScreen.y + loginScreen.height / 7;
    loginScreen.usernameField.x = loginScreen.contentX;
    loginScreen.passwordField.y =
        (loginScreen.y + loginScreen.height / 7) + loginScreen.passwordField.height + loginScreen.passwordField.height / 2;
    loginScreen.passwordField.x = loginScreen.contentX;
    loginScreen.passwordField.width = loginScreen.contentWidth;
    loginScreen.confirmField.y =
        (loginScreen.y + loginScreen.height / 7) + loginScreen.passwordField.height * 3;
    loginScreen.confirmField.x = loginScreen.contentX;
    loginScreen.confirmField.width = loginScreen.contentWidth;
    loginScreen.iconX = loginScreen.passwordField.x - 40;
    loginScreen.iconY =
        (loginScreen.y + loginScreen.height / 7) + loginScreen.passwordField.height * 3;
  }
};
