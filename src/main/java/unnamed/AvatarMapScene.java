/*
 * Runs the home map: walking around it, placing, moving, turning and selling furniture, and
 * repainting floor and wall tiles, all through one shared instance. Network packets enter through
 * receive, which decodes each command and hands it to a handler such as loadMap, addItem,
 * removeItem, saveTileMap or onSaveResult. Menu actions in other classes drive editing through the
 * static accessors near the end, which set the cursor tile, mode, selected index and pause flags
 * that update and paintMap then read. The scene shares its map with Game: Game.tiles holds tile
 * indices, Game.collision holds one code per tile, and every furniture Position is held both in
 * items and in Game.drawables. Tile indices below maxRopeTile and those at or above it form two
 * groups that placement and painting keep apart.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * Singleton scene for the player's home map: walking, furniture placement and floor/wall tile
 * editing. Positions are in world units of 24 per tile, and screen pixels are those times
 * Scale.factor.
 */
public final class AvatarMapScene extends Scene implements GameListener {
    /**
     * Created lazily by getInstance, and receive reaches the scene only through it.
     */
    public static AvatarMapScene instance;
    /**
     * Cursor tile while editing, in tile units (world position divided by 24); update clamps both
     * to the map.
     */
    private int tileX, tileY;
    // Menus
    private int mode = -1, selectedIndex = -1;
    private MenuItem movemenu, actionmenu;
    MenuItem idlemenu;
    // Map
    private int moveIndex = -1;
    /**
     * Boundary between the two tile groups, read from the stored tile map or from a -73 packet.
     * Tiles below it get collision 39 in loadMap, and the others get 48.
     */
    private static short maxRopeTile = 0;
    /**
     * editing switches update and paintMap into cursor mode; paused makes paintMap draw the
     * selected furniture as a ghost at the cursor.
     */
    private boolean editing = false, paused = false;
    /**
     * Furniture Positions in world units, and the same objects are added to Game.drawables, so a
     * change to one is seen by both lists.
     */
    private Vector items;
    /**
     * Home area type, added to 68 for the background map and to 70 for the camera background, and
     * compared with friends' homeType when listing visit targets.
     */
    private byte mapType = -1;
    /**
     * Owner's player id; only when it equals the local player's id does buildSceneMenu offer the
     * owner entries.
     */
    private int ownerId;
    private TileMapData tilemap;
    private TileType[] tileTypes;
    /**
     * Stored and read only through setMovedFrom and getMovedFrom by the menu actions.
     */
    private Point movedFrom;
    /**
     * Computed by loadMap; setPlayerPosition and onSaveResult put the player back here.
     */
    private Point spawn;
    /**
     * Last tile written by placeTile, or -1 before any write.
     */
    private int originalX = -1, originalY = -1;
    // Display / visual
    private Image cursorImage;
    /**
     * Vertical bob of the cursor image in world units, stepped 0 to 5 and back to 0 on each
     * edit-mode paint.
     */
    private int animRow = 0;
    /**
     * Index 0 colours the highlighted cells and index 1 the cursor outline, as chosen by
     * drawCell's color argument.
     */
    private int[] cursorColors = new int[]{0x19C407, 0xE0FA01};
    /**
     * Copy of Game.tiles taken when tile editing first opens, put back when a save result is 2,
     * and dropped after any non-zero result.
     */
    short[] backupData;

    public static AvatarMapScene getInstance() {
        if (instance == null) {
            instance = new AvatarMapScene();
        }
        return instance;
    }

    /**
     * Builds the three fixed soft-key entries once, then loads the cursor image from the effect
     * pack.
     */
    public AvatarMapScene() {
        movemenu = new MenuItem("ตกลง", new OkAction(this));
        actionmenu = new MenuItem("เสร็จ", new DoneAction(this));
        idlemenu = new MenuItem("ตัวเลือก", new OptionsAction(this));

        // idlemenu is the right soft key outside editing; resetState restores it after an edit.
        this.rightCommand = idlemenu;
        this.leftCommand = TownScreen.getInstance().defaultLeftMenu;

        // The cursor image must be fetched before close() frees the pack.
        ResourceLoader.open("/effect.av");
        cursorImage = ResourceLoader.loadImage("hand");
        ResourceLoader.close();
    }

    /**
     * Re-adds the local player to Game, puts it at spawn and centres the camera there. For
     * example, spawn (108, 330) with Scale.factor 2 moves the camera to (216, 660).
     */
    private void setPlayerPosition() {
        Game.addPlayer(GameMidlet.player);
        GameMidlet.player.setPosition(spawn.x, spawn.y);
        GameMidlet.player.actionId = 0;
        // The camera works in screen pixels, so the world position is multiplied by Scale.factor.
        Camera.getInstance().moveTo(spawn.x * Scale.factor, spawn.y * Scale.factor);
    }

    /**
     * Owner-only entries come first and the leave entry is always last; visitors see only leave.
     */
    protected final void buildSceneMenu() {
        Vector items = new Vector();
        if (this.ownerId == GameMidlet.player.id) {
            items.addElement(new MenuItem("ตกแต่งบ้าน", new DecorateAction(this)));
            // Counts the entities of kind 0, which include the owner, so a kick entry appears only
            // once at least one other such player is present.
            int shareCount = 0;
            for (int i = 0; i < Game.players.size(); i++) {
                Entity info = (Entity) Game.players.elementAt(i);
                if (info.kind == 0) {
                    shareCount++;
                }
            }
            if (shareCount > 1) {
                items.addElement(new MenuItem("เตะ", new KickAction(this)));
            }
            items.addElement(new MenuItem("ใส่รหัสเข้าห้อง", new RoomPasswordAction(this)));
        }
        items.addElement(new MenuItem("ต้องการออก", new LeaveAction(this)));
        MainCanvas.overlay.showMenu(items, 0);
    }

    /**
     * The move-and-sell entry is left out while the home has no furniture, since showItemMenu
     * would find nothing.
     */
    protected final void buildRoomMenu() {
        Vector menu = new Vector();
        menu.addElement(new MenuItem("ซื้อเครื่องเรือน", new BuyFurnitureAction(this)));
        menu.addElement(new MenuItem("พื้นและวอลเปเปอร์", new FloorWallpaperAction(this)));
        if (this.items.size() > 0) {
            menu.addElement(new MenuItem("เคลื่อนย้ายและขาย", new MoveSellAction(this)));
        }
        MainCanvas.overlay.showMenu(menu, 2);
    }

    /**
     * Closes the menu, takes the cursor tile from the player's world position, and removes the
     * player from Game so that edit mode can use the player object only as the camera target. A
     * player at (130, 250) gives tile (5, 10).
     */
    private void syncPlayerTile() {
        MainCanvas.closeMenu();
        this.tileX = GameMidlet.player.x / 24;
        this.tileY = GameMidlet.player.y / 24;
        Game.removePlayer(GameMidlet.player);
    }

    /**
     * Finds the first item whose tile equals the cursor tile. If there is none, an info dialog is
     * shown and no menu opens.
     */
    protected final void showItemMenu() {
        int selected = -1;
        int i = 0;
        while (i < this.items.size()) {
            Position pItem = (Position) this.items.elementAt(i);
            if (pItem.x / 24 == this.tileX && pItem.y / 24 == this.tileY) {
                selected = i;
                break;
            }
            i++;
        }
        if (selected == -1) {
            MainCanvas.showInfoDialog("ไม่มีสิ่งใด ณ ตรงนี้");
            return;
        }
        // Copied into finals so the move action knows both the item's index in items and the item
        // itself.
        final int n = selected;
        final Position pItem = (Position) this.items.elementAt(selected);
        Vector items = new Vector();
        items.addElement(new MenuItem("ย้าย", new MoveItemAction(this, n, pItem)));
        items.addElement(new MenuItem("หมุนทิศ", new RotateItemAction(this, pItem)));
        items.addElement(new MenuItem("ขาย", new SellItemAction(this, pItem)));
        MainCanvas.overlay.showMenu(items, 2);
        // Centres the menu horizontally over the cursor tile and puts its bottom 12 units above
        // the tile's top. For tileX 4, factor 2, viewX 0 and a 100-pixel-wide menu, x = (96 + 12)
        // * 2 - 50 = 166.
        MainCanvas.overlay.moveTo((this.tileX * 24 + 12) * Scale.factor - Camera.getInstance().viewX - (MainCanvas.overlay.width / 2),
                (this.tileY * 24 - 12) * Scale.factor - Camera.getInstance().viewY - MainCanvas.overlay.height);
    }

    /**
     * Lists every other kind-0 player by name, each bound to a kick action; the local player is
     * skipped.
     */
    protected final void buildFriendMenu() {
        Vector items = new Vector();
        int i = 0;
        while (i < Game.players.size()) {
            Walker info = (Walker) Game.players.elementAt(i);
            if (info.kind == 0 && info.id != GameMidlet.player.id) {
                items.addElement(new MenuItem(info.name, new KickPlayerAction(this, info)));
            }
            i++;
        }
        MainCanvas.overlay.showMenu(items, 0);
    }

    /**
     * Runs the town screen's options entry as though it had been chosen.
     */
    public static void refreshTownMenu() {
        TownScreen townScreen = TownScreen.getInstance();
        townScreen.optionsMenu.action.run();
    }

    /**
     * Tile types are fetched once. While tileTypes is null, a -43 request is sent, and the -43
     * packet that receive handles passes the types to setTileDefs, which opens the tile grid.
     */
    protected final void requestTileData() {
        if (this.tileTypes == null) {
            MainCanvas.closeMenu();
            PacketSender msg = ActionSender.getInstance();
            msg.begin((byte) -43);
            msg.send();
            MainCanvas.showConnectError();
        }
    }

    /**
     * Opens tile editing: the player is removed as in syncPlayerTile, the soft keys become ok,
     * done and select, and a grid of the buyable tile types is shown.
     */
    private void showTileItems() {
        syncPlayerTile();
        // Taken only on the first opening, so reopening the grid keeps the tiles from before the
        // edit session, not partly edited ones.
        if (this.backupData == null) {
            this.backupData = new short[Game.tiles.length];
            for (int i = 0; i < Game.tiles.length; i++) {
                this.backupData[i] = Game.tiles[i];
            }
        }
        this.paused = false;
        this.leftCommand = movemenu;
        this.centerCommand = actionmenu;
        this.rightCommand = new MenuItem("เลือก", new SelectTileAction(this));
        Vector tools = new Vector();
        int j = 0;
        while (j < this.tileTypes.length) {
            final int t = j;
            // A type with both prices at -1 cannot be bought and gets no grid cell, but its index
            // t still matches its place in tileTypes.
            if (this.tileTypes[j].coinPrice != -1 || this.tileTypes[j].goldPrice != -1) {
                tools.addElement(new TileOptionItem(this, String.valueOf(this.tileTypes[j].name) + "(" + MainCanvas.formatRangeLabel(this.tileTypes[j].coinPrice, this.tileTypes[j].goldPrice, true) + ")", new TileChosenAction(this, t), t));
            }
            j++;
        }
        if (tools.size() > 0) {
            // Square cells of 27 units, centred on the screen, with the row's top 10 pixels above
            // one cell height from the bottom.
            MainCanvas.overlay.showGrid(tools, MainCanvas.centerX, MainCanvas.screenHeight - (27 * Scale.factor) - 10, 27 * Scale.factor, 27 * Scale.factor);
        }
    }

    /**
     * Leaves every edit mode and restores the idle soft keys; receive calls it after loadMap, so a
     * new home opens in walking mode.
     */
    private void resetState() {
        this.moveIndex = this.selectedIndex = -1;
        this.editing = this.paused = false;
        this.leftCommand = TownScreen.getInstance().defaultLeftMenu;
        this.rightCommand = idlemenu;
        this.centerCommand = null;
        // Puts the player back at spawn only when it is absent from Game, as it is after
        // syncPlayerTile or startEditing.
        if (Game.findPlayer(GameMidlet.player.id) == null) {
            setPlayerPosition();
        }
    }

    // returns true (and shows a message) when the item cannot be placed at the cursor
    private boolean canMoveTo(FurnitureDef def) {
        int i;
        // Items other than placement 2 need the cursor tile and each footprint cell to carry
        // collision 39, the code loadMap gives tiles below maxRopeTile and clearOccupancy
        // restores.
        if (def.placement != 2) {
            // The cursor tile is checked on its own because the footprint holds only offsets; its
            // cells are indexed as (tileY + dy) * mapWidth + (tileX + dx).
            if (Game.collision[this.tileY * Game.mapWidth + this.tileX] != 39) {
                MainCanvas.showInfoDialog("ไม่สามารถวางตรงนี้ได้");
                return true;
            }
            for (i = 0; i < def.footprint.size(); i++) {
                Point p = (Point) def.footprint.elementAt(i);
                if (Game.collision[(this.tileY + p.y) * Game.mapWidth + (this.tileX + p.x)] != 39) {
                    MainCanvas.showInfoDialog("ไม่สามารถวางตรงนี้ได้");
                    return true;
                }
            }
            return false;
        }
        String msg = "";
        i = 0;
        while (i < this.items.size()) {
            Position p2 = (Position) this.items.elementAt(i);
            // Skips moveIndex so an item being moved is not counted against itself, then rejects a
            // second item with the same id on this tile.
            if (i != this.moveIndex && p2.itemId == def.id && this.tileX == p2.x / 24 && this.tileY == p2.y / 24) {
                msg = "มีไอเท็มอยู่ตรงนี้";
                break;
            }
            i++;
        }
        if (!msg.equals("")) {
            MainCanvas.showInfoDialog(msg);
            return true;
        } else if (def.placement == 2) {
            // Placement 2 needs a tile at or above maxRopeTile directly above and a tile below
            // maxRopeTile at the cursor. With maxRopeTile 10, a tile of 12 above and 3 at the
            // cursor passes.
            if (Game.tiles[(this.tileY - 1) * Game.mapWidth + this.tileX] >= maxRopeTile && Game.tiles[this.tileY * Game.mapWidth + this.tileX] < maxRopeTile) {
                return false;
            }
            MainCanvas.showInfoDialog("ไอเท็มนี้ต้องตั้งชิดกำแพง");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a bought or moved item to the home: offset, listed in items and drawables, footprint
     * stamped, and the draw list re-sorted.
     */
    public final void addItem(Position p) {
        // The extra world unit keeps the tile row, since (24k + 1) / 24 is still k, and the
        // footprint is stamped from that same row.
        if (blocksFallThrough(p)) {
            p.y++; // item stands on a floor tile right below a wall tile
        }
        items.addElement(p);
        Game.drawables.addElement(p);
        stampFootprint(p);
        // Re-sorted after each addition so the new item is drawn in depth order among the others.
        Game.sortByDepth(Game.drawables);
    }

    /**
     * Writes selectedIndex into the cursor tile of Game.tiles when allowed. Nothing happens while
     * selectedIndex is -1.
     */
    protected final void placeTile() {
        if (this.selectedIndex != -1) {
            int atravia = this.tileY * Game.mapWidth + this.tileX;
            // A cell whose current type has both prices at -1 cannot be repainted.
            if (this.tileTypes[Game.tiles[atravia]].goldPrice == -1 && this.tileTypes[Game.tiles[atravia]].coinPrice == -1) {
                MainCanvas.showInfoDialog("ไม่สามารถวางตรงนี้ได้");
            } else if ((this.selectedIndex < maxRopeTile && Game.tiles[atravia] >= maxRopeTile) || (this.selectedIndex >= maxRopeTile && Game.tiles[atravia] < maxRopeTile)) {
                MainCanvas.showInfoDialog("ไม่สามารถวางตรงนี้ได้");
            } else {
                // The written tile is remembered through the original getters.
                this.originalX = this.tileX;
                this.originalY = this.tileY;
                Game.tiles[this.tileY * Game.mapWidth + this.tileX] = (short) this.selectedIndex;
            }
        }
    }

    /**
     * Outside editing the player walks and the background animates. In editing, arrow keys or taps
     * move the cursor tile, and the player object and any moved item follow it.
     */
    public final void update() {
        super.update();
        // The early return leaves the camera and cursor logic for edit mode only.
        if (!this.editing) {
            MainCanvas.background.update();
            GameMidlet.player.updateMovement();
            return;
        }
        // While editing, the camera follows the cursor, where the player stands.
        Camera.getInstance().follow(GameMidlet.player);
        Camera.getInstance().update();
        boolean redraw = false;
        // Only one direction is taken per frame, in the order up, left, right, down. isTileFree is
        // true when the tile cannot be entered, so the cursor moves only onto enterable tiles.
        if (MainCanvas.consumeKeyPress(2)) {
            if (!isTileFree(this.tileX, this.tileY - 1)) {
                this.tileY--; // move up
            }
            // Clamping keeps the index in range; isTileFree already reports off-map tiles as not
            // enterable.
            if (this.tileY < 0) {
                this.tileY = 0;
            }
            redraw = true;
        } else if (MainCanvas.consumeKeyPress(4)) {
            if (!isTileFree(this.tileX - 1, this.tileY)) {
                this.tileX--; // move left
            }
            if (this.tileX < 0) {
                this.tileX = 0;
            }
            redraw = true;
            GameMidlet.player.direction = Walker.leftDirection;
        } else if (MainCanvas.consumeKeyPress(6)) {
            if (!isTileFree(this.tileX + 1, this.tileY)) {
                this.tileX++; // move right
            }
            if (this.tileX >= Game.mapWidth) {
                this.tileX = Game.mapWidth - 1;
            }
            redraw = true;
            GameMidlet.player.direction = 0;
        } else if (MainCanvas.consumeKeyPress(8)) {
            if (!isTileFree(this.tileX, this.tileY + 1)) {
                this.tileY++; // move down
            }
            if (this.tileY >= Game.mapHeight) {
                this.tileY = Game.mapHeight - 1;
            }
            redraw = true;
        }
        // A tap on the tile the cursor already occupies confirms through leftCommand. Any other tap
        // jumps the cursor there when the keys could enter that tile (isTileFree, which also keeps
        // the cursor on the map).
        if (MainCanvas.pointerReleased) {
            // Screen pointer plus camera view gives world pixels, and dividing by Game.tileSize *
            // Scale.factor gives the tapped tile.
            int worldX = MainCanvas.pointerX + Camera.getInstance().viewX;
            int worldY = MainCanvas.pointerY + Camera.getInstance().viewY;
            int tX = worldX / (Game.tileSize * Scale.factor);
            int tY = worldY / (Game.tileSize * Scale.factor);
            // Runs the left soft key's action before the jump test; since the tile is unchanged in
            // that case, the cursor stays where it is.
            if (tX == this.tileX && tY == this.tileY && this.leftCommand != null) { //enter
                this.leftCommand.action.run();
            }
            if (!isTileFree(tX, tY)) {
                this.tileX = tX;
                this.tileY = tY;
            }
            redraw = true;
            // Cleared here so the same release is not handled again on the next frame.
            MainCanvas.pointerReleased = false;
        }
        // The player goes to the centre of the cursor tile, which the camera follows. Tile (3, 5)
        // puts it at (84, 132).
        if (redraw) { // cursor moved
            GameMidlet.player.x = this.tileX * 24 + 12;
            GameMidlet.player.y = this.tileY * 24 + 12;
            // The item being moved snaps to the tile's top-left corner, and the draw list is
            // re-sorted because its y may have changed.
            if (this.moveIndex != -1 && this.items.size() > 0) {
                Position p = (Position) this.items.elementAt(this.moveIndex);
                p.x = this.tileX * 24;
                p.y = this.tileY * 24;
                Game.sortByDepth(Game.drawables);
            }
        }
    }

    // true when the cursor cannot enter the tile (outside the map or an empty tile)
    private static boolean isTileFree(int tx, int ty) {
        // Off-map tiles count as not enterable.
        if (tx < 0 || ty < 0 || tx >= Game.mapWidth || ty >= Game.mapHeight) {
            return true;
        }
        // Tiles holding frame frameCount - 2 or -1 also count as not enterable; any other tile can
        // be entered.
        if (Game.tiles[(ty * Game.mapWidth) + tx] != Game.tileSheet.frameCount - 2 && Game.tiles[(ty * Game.mapWidth) + tx] != -1) {
            return false;
        }
        return true;
    }

    /**
     * Forwards the tick to the town screen, then gives this scene the default centre command when
     * walking, not paused and the town screen has one.
     */
    public final void tick() {
        TownScreen.getInstance().tick();
        if (!this.editing) {
            if (!this.paused && this.centerCommand == null && TownScreen.getInstance().centerCommand != null) {
                this.centerCommand = Game.defaultMenu;
            }
        }
    }

    /**
     * The map is drawn first so that the base scene's drawing ends up on top.
     */
    public final void paint(Graphics g) {
        paintMap(g);
        super.paint(g);
    }

    /**
     * Draws, in order: back layer, edit highlights, cursor outline, front layer, furniture ghost,
     * bobbing hand, tile label, then Game's overlay after resetting the clip.
     */
    public final void paintMap(Graphics g) {
        MainCanvas.background.paintBack(g);
        // Highlights and the cursor outline are hidden while an overlay menu is visible.
        if (this.editing && !MainCanvas.overlay.visible) {
            // Tile mode, which is neither paused nor moving an item, marks the cells the chosen
            // type may replace and draws that type's frame at the cursor.
            if (!this.paused && this.moveIndex == -1) {
                if (this.selectedIndex != -1) {
                    int i = 0;
                    while (i < Game.collision.length) {
                        // Mode 0 marks priced tiles at or above maxRopeTile whose index lies
                        // within tileTypes, and mode 1 marks every tile below maxRopeTile.
                        if ((this.mode == 0 && Game.tiles[i] >= maxRopeTile && Game.tiles[i] < this.tileTypes.length && (this.tileTypes[Game.tiles[i]].goldPrice != -1 || this.tileTypes[Game.tiles[i]].coinPrice != -1)) || (this.mode == 1
                                && Game.tiles[i] < maxRopeTile)) {
                            drawCell(g, 2 + ((i % Game.mapWidth) * 24), 2 + ((i / Game.mapWidth) * 24), 0, 20);
                        }
                        i++;
                    }
                    Game.tileSheet.drawFrame(this.selectedIndex, this.tileX * 24 * Scale.factor, this.tileY * 24 * Scale.factor, 0, 0, g);
                }
            } else if (this.selectedIndex != -1) {
                // Furniture mode takes the definition by selectedIndex from DataTable.furniture,
                // the same list the category menus index.
                FurnitureDef temptiledata = (FurnitureDef) DataTable.furniture.elementAt(this.selectedIndex);
                if (temptiledata.placement == 2) {
                    int i2 = 0;
                    while (i2 < Game.tiles.length) {
                        // Starting at i2 >= mapWidth skips the top row, so i2 - mapWidth always
                        // indexes the tile above; a cell is marked when the tile above is at or
                        // above maxRopeTile and the cell is below it.
                        if (i2 >= Game.mapWidth && Game.tiles[i2] < maxRopeTile && Game.tiles[i2 - Game.mapWidth] >= maxRopeTile) {
                            drawCell(g, 2 + ((i2 % Game.mapWidth) * 24), 2 + ((i2 / Game.mapWidth) * 24), 0, 20);
                        }
                        i2++;
                    }
                } else {
                    int i3 = 0;
                    while (i3 < Game.collision.length) {
                        // Marks every cell with collision 39 except the cursor tile, which gets
                        // its own outline below.
                        if (Game.collision[i3] == 39 && ((i3 % Game.mapWidth != this.tileX || i3 / Game.mapWidth != this.tileY))) {
                            drawCell(g, 2 + ((i3 % Game.mapWidth) * 24), 2 + ((i3 / Game.mapWidth) * 24), 0, 20);
                        }
                        i3++;
                    }
                }
            }
            // The cursor outline covers the whole 24-unit tile, while highlights are 20-unit
            // squares inset by 2, leaving a 2-unit margin on each side.
            drawCell(g, this.tileX * 24, this.tileY * 24, 1, 24);
        }
        MainCanvas.background.paintFront(g);
        if (this.editing) {
            // The selected furniture is drawn at the cursor tile, shifted by its definition's
            // offsets, before it is placed.
            if (this.paused && this.selectedIndex != -1) {
                FurnitureDef td = (FurnitureDef) DataTable.furniture.elementAt(this.selectedIndex);
                DataTable.drawFurniture(g, td.imageId, (this.tileX * 24 + td.offsetX) * Scale.factor, (this.tileY * 24 + td.offsetY) * Scale.factor, 0);
            }
            if (!MainCanvas.overlay.visible) {
                // Anchor 33 is HCENTER | BOTTOM, so the hand's tip sits at the tile's horizontal
                // centre and bobs down by animRow units.
                g.drawImage(this.cursorImage, (this.tileX * 24 + 12) * Scale.factor, (this.tileY * 24 + this.animRow) * Scale.factor, 33);
            }
            if (this.mode != -1) {
                // Needs selectedIndex to be a valid tileTypes index whenever mode is not -1.
                MainCanvas.fontSmall.drawString(g, String.valueOf(this.tileTypes[this.selectedIndex].name) + "(" + MainCanvas.formatRangeLabel(this.tileTypes[this.selectedIndex].coinPrice, this.tileTypes[this.selectedIndex].goldPrice, true) + ")", (this.tileX * 24 + 12) * Scale.factor, (this.tileY * 24 - 40) * Scale.factor, 2);
            }
            // Steps once per painted frame while editing: 0, 1, 2, 3, 4, 5, 0.
            this.animRow++;
            if (this.animRow > 5) {
                this.animRow = 0;
            }
        }
        MainCanvas.resetClip(g);
        Game.paintOverlay(g);
    }

    /**
     * Takes world units. Step 20 gives a 19-unit rectangle outline, and step 24 one of 23 units,
     * both scaled by Scale.factor.
     */
    private void drawCell(Graphics g, int x, int y, int color, int step) {
        g.setColor(this.cursorColors[color]);
        g.drawRect(x * Scale.factor, y * Scale.factor, (step - 1) * Scale.factor, (step - 1) * Scale.factor);
    }

    /**
     * Needs tilemap to hold an image, because the sheet and the spawn test are built from it;
     * handleResponse or loadTileMap loads it first.
     */
    public final void loadMap(byte type, int id, short[] tileRow, byte width, Vector items, Vector players) {
        this.mapType = type;
        this.ownerId = id;
        this.items = items;
        // The map is loaded first: loading resets the tiles, which the home then lays.
        MainCanvas.background.load(68 + this.mapType);
        // The height is the tile count divided by the width, so a remainder is dropped; 60 tiles
        // at width 10 give 6 rows.
        Game.mapWidth = width;
        Game.mapHeight = (short) (tileRow.length / width);
        Game.tiles = tileRow;
        // Replaces the collision array, so codes stamped for an earlier home are cleared.
        Game.collision = new byte[tileRow.length];
        Game.selectedTarget = -1;
        int x1 = -1;
        int x2 = 0;
        // Scans by column so that the bottom row of each column can be checked right after that
        // column's codes are set.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < Game.mapHeight; y++) {
                // Tiles below maxRopeTile get 39, which is what placement, highlighting and
                // automatic item placement look for; all others get 48.
                if (Game.tiles[y * width + x] < maxRopeTile) {
                    Game.collision[y * width + x] = 39;
                } else {
                    Game.collision[y * width + x] = 48;
                }
            }
            // A bottom tile equal to the last frame index counted down the sheet image takes the
            // frame of the tile above and collision 21. The first matching column gives x1, and x2
            // counts the matches.
            if (Game.tiles[(Game.mapHeight - 1) * width + x] == (tilemap.image.getHeight() / (24 * Scale.factor)) - 1) {
                Game.tiles[(Game.mapHeight - 1) * width + x] = Game.tiles[(Game.mapHeight - 2) * width + x];
                Game.collision[(Game.mapHeight - 1) * width + x] = 21;
                x2++;
                if (x1 == -1) {
                    x1 = x * 24;
                }
            }
        }
        // spawn.x is the middle of the matched strip: columns 3 to 5 give 72 + (3 * 24) / 2 = 108.
        // spawn.y is 30 units above the map's bottom edge.
        this.spawn = new Point((x1 + ((x2 * 24) / 2)), (Game.mapHeight * 24) - 30);
        //update player in game
        GameMidlet.player.setPosition(this.spawn.x, this.spawn.y);

        // A follower of the local player is moved to the same spot and stopped so it does not walk
        // over from the old map.
        Follower follower = Game.findFollower(GameMidlet.player.id);
        if (follower != null) {
            follower.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            follower.stopMoving();
        }
        // The tile sheet cuts the image into square frames of 24 units scaled to pixels.
        Camera.getInstance().setBackground(70 + this.mapType);
        Game.tileSheet = new TileSheet(this.tilemap.image, 24 * Scale.factor, 24 * Scale.factor);
        // Each listed player starts with its target equal to its position, so it stands still. The
        // local player is skipped because resetState adds it at spawn.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            // Without this, a player would walk from its default target to the position it was
            // given.
            p.targetX = p.x;
            p.targetY = p.y;
            if (p.id != GameMidlet.player.id) {
                Game.addPlayer(p);
            }
        }
        //loading items
        int lastValidX = 0;
        int lastValidY = 0;

        // Items at (0, 0) are given a spot and the new spot is sent; every item may then get the
        // one-unit offset.
        for (int i = 0; i < this.items.size(); i++) {
            Position p = (Position) this.items.elementAt(i);
            // An item at (0, 0) goes to the first tile with collision 39. Its footprint is stamped
            // at once so the next such item takes a different tile.
            if (p.x == 0 && p.y == 0) {
                boolean placed = false;
                for (int tile = 0; tile < Game.tiles.length; tile++) {
                    if (Game.collision[tile] == 39) {
                        p.x = (tile % Game.mapWidth) * 24;
                        p.y = (tile / Game.mapWidth) * 24;
                        lastValidX = p.x;
                        lastValidY = p.y;
                        placed = true;
                        stampFootprint(p);
                        ActionSender.getInstance().sendRect(p.itemId, 0, 0, p.x / 24, p.y / 24, p.direction);
                        break;
                    }
                }
                // When no tile has collision 39, the item goes to the last spot given in this
                // loop, or to (0, 0) if none was.
                if (!placed) {
                    p.x = lastValidX;
                    p.y = lastValidY;
                    ActionSender.getInstance().sendRect(p.itemId, 0, 0, p.x / 24, p.y / 24, p.direction);
                }
            }
            // Applied after placement so the test sees the item's final tile.
            if (blocksFallThrough(p)) {
                p.y++; // item stands on a floor tile right below a wall tile
            }
        }

        //update menu
        TownScreen.getInstance().rebuildMenu();
        // Footprints are stamped again for every item, since the loop above stamps only the items
        // it placed.
        for (int i = 0; i < this.items.size(); i++) {
            Position p = (Position) this.items.elementAt(i);
            Game.drawables.addElement(p);
            stampFootprint(p);
        }
        // Sorted once after all items are added, then the scene opens and the loading dialog
        // closes.
        Game.sortByDepth(Game.drawables);
        open();
        MainCanvas.closeDialog();
    }

    /**
     * True for an item that is not placement 2 when the tile above it is at or above maxRopeTile
     * and its own tile is below it; addItem and loadMap then add one unit to its y.
     */
    private static boolean blocksFallThrough(Position p) {
        FurnitureDef def = DataTable.getFurniture((int) p.itemId);
        if (def.placement != 2) {
            // The item's tile row minus one gives the tile directly above.
            int index = ((p.y / 24 - 1) * Game.mapWidth) + (p.x / 24);
            if (Game.tiles[index] >= maxRopeTile) {
                index = (p.y / 24 * Game.mapWidth) + (p.x / 24);
                if (Game.tiles[index] < maxRopeTile) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the record in the layout that saveTileMap writes: map id, boundary, then the remaining
     * bytes as the sheet image. It returns null when the record is missing.
     */
    private TileMapData loadTileMap() {
        DataInputStream dos = DataTable.openRecord("avatarTileMap");
        if (dos == null) {
            return null;
        }
        this.tilemap = new TileMapData();
        try {
            this.tilemap.mapId = dos.readShort();
            // The boundary is static, so it stays loaded for later homes.
            maxRopeTile = dos.readShort();
            // Whatever is left in the stream after the two shorts is taken as image data.
            byte[] data = new byte[dos.available()];
            dos.read(data);
            this.tilemap.image = MathUtil.createImage(data);
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.tilemap;
    }

    /**
     * Takes a -73 reply: it updates the boundary and image, stores map id, boundary and image
     * bytes under the record that loadTileMap reads, then continues as handleResponse does when
     * ready.
     */
    public final void saveTileMap(byte[] data, int numHeight) {
        // Set before the image is used, so collision codes and highlights from this point use the
        // new boundary.
        maxRopeTile = (short) numHeight;
        this.tilemap.image = MathUtil.createImage(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // The write order must match loadTileMap's reads: short, short, then raw bytes.
            dos.writeShort(this.tilemap.mapId);
            dos.writeShort(numHeight);
            dos.write(data);
            MathUtil.saveRecord("avatarTileMap", bos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pending slot is sent and cleared; otherwise the waiting dialog closes, as in the ready
        // branch of handleResponse.
        if (TownScreen.pendingTarget != -1) {
            ActionSender.getInstance().sendSelectSlot(TownScreen.pendingTarget);
            TownScreen.pendingTarget = -1;
        } else {
            MainCanvas.closeDialog();
        }
    }

    /**
     * Result 0 asks a yes/no question with the message; any other result shows it, ends the tile
     * edit and puts the player back at spawn.
     */
    public final void onSaveResult(short ok, String message) {
        MainCanvas.closeDialog();
        // A yes/no choice is offered and the edit data is kept.
        if (ok == 0) {
            Vector questions = new Vector();
            questions.addElement(new MenuItem("ใช่", new SaveYesAction(this)));
            questions.addElement(new MenuItem("ไม่", new SaveNoAction(this)));
            MainCanvas.showMenuDialog(message, questions);
        } else {
            MainCanvas.showInfoDialog(message);
            // Result 2 puts back the tiles saved when editing began; result 1 keeps the edited
            // ones.
            if (ok == 2) {
                Game.tiles = this.backupData;
            }
            // Cleared so the next tile session takes a fresh copy.
            this.backupData = null;
            RenderCache.invalidate();
            GameMidlet.player.x = this.spawn.x; //reset to spawn
            GameMidlet.player.y = this.spawn.y;
            this.leftCommand = TownScreen.getInstance().defaultLeftMenu;
            //update background
            Camera.getInstance().setBackground(70 + this.mapType);
        }
    }

    /**
     * Stores the types and opens the tile grid at once.
     */
    public final void setTileDefs(TileType[] tile) {
        this.tileTypes = tile;
        showTileItems();
        MainCanvas.closeDialog();
    }

    /**
     * Resets an item's footprint to 39, but only when this item is the only one on its tile.
     */
    private void clearOccupancy(Position p) {
        FurnitureDef def;
        // Items are compared by tile, not by world position, so the one-unit offset does not
        // change the count.
        int instances = 0;
        for (int i = 0; i < this.items.size(); i++) {
            Position p2 = (Position) this.items.elementAt(i);
            if (p2.x / 24 == p.x / 24 && p2.y / 24 == p.y / 24) {
                instances++;
            }
        }
        // removeItem calls this before taking the item out of items, so the count includes p
        // itself. A count of 1 means p is alone there, while 2 leaves the shared cells stamped.
        if (instances != 1) {
            return;
        }
        // The footprint offsets are relative to p's tile, matching stampFootprint.
        def = DataTable.getFurniture((int) p.itemId);
        for (int i = 0; i < def.footprint.size(); i++) {
            Point point = (Point) def.footprint.elementAt(i);
            Game.collision[((p.y / 24) + point.y) * Game.mapWidth + ((p.x / 24) + point.x)] = (byte) 39;
        }
    }

    /**
     * p carries tile coordinates, as -66 and -71 packets give, while stored items hold world
     * units. The first item with the same tile and id is removed from drawables, items and the
     * collision map.
     */
    public final void removeItem(Position p) {
        Position matchItem = null;
        for (int i = 0; i < this.items.size(); i++) {
            Position savedItem = (Position) this.items.elementAt(i);
            // savedItem's world units are divided by 24 to compare with p's tile coordinates; the
            // offset unit does not change the row.
            if (savedItem.x / 24 == p.x && savedItem.y / 24 == p.y && savedItem.itemId == p.itemId) {
                matchItem = savedItem;
                break;
            }
        }
        Position tempitem = matchItem;
        Game.drawables.removeElement(tempitem);
        // Done before removeElement so that clearOccupancy still counts this item.
        clearOccupancy(tempitem);
        this.items.removeElement(tempitem);
        RenderCache.invalidate();
        MainCanvas.closeDialog();
    }

    /**
     * Writes the item's collision code into each footprint cell, relative to its tile:
     * collisionType 1 gives 38, 2 gives 67, and any other value 48.
     */
    public static void stampFootprint(Position p) {
        FurnitureDef def = DataTable.getFurniture((int) p.itemId);
        // 48 matches the code loadMap gives tiles at or above maxRopeTile, and none of these codes
        // is 39, so a stamped cell blocks further placement.
        int areaCode = 48;
        if (def.collisionType == 1) {
            areaCode = 38;
        } else if (def.collisionType == 2) {
            areaCode = 67;
        }
        for (int i = 0; i < def.footprint.size(); i++) {
            Point point = (Point) def.footprint.elementAt(i);
            Game.collision[((p.y / 24) + point.y) * Game.mapWidth + ((p.x / 24) + point.x)] = (byte) areaCode;
        }
    }

    /**
     * Code 0 means the local player's home info. Any other code carries friends' home types, which
     * are copied onto the matching Chat friends before the visit list is shown.
     */
    public final void handleResponse(int code, int number, short id, Vector players) {
        if (code == 0) {
            GameMidlet.player.homeType = (byte) number;
            TownScreen.getInstance().open();
            short mapid = id;
            boolean ready = true;
            // The tile map is checked only while none is held. It is read from the record store,
            // and when missing or for a different map id a -73 request is sent; saveTileMap then
            // finishes the job.
            if (this.tilemap == null) {
                this.loadTileMap();
                // With no stored record, a blank tile map holds the map id so that saveTileMap can
                // write it with the image.
                if (this.tilemap == null || mapid != this.tilemap.mapId) {
                    ready = false;
                    if (this.tilemap == null) {
                        this.tilemap = new TileMapData();
                        this.tilemap.mapId = mapid;
                    }
                    PacketSender msg = ActionSender.getInstance();
                    msg.begin((byte) -73);
                    msg.send();
                }
            }
            // When ready, a pending slot selection is sent, or the dialog closes. When not ready,
            // loadState is set and the dialog is left for saveTileMap to close.
            if (ready) {
                if (TownScreen.pendingTarget != -1) {
                    ActionSender.getInstance().sendSelectSlot(TownScreen.pendingTarget);
                    TownScreen.pendingTarget = -1;
                } else {
                    MainCanvas.loadState = 1;
                    MainCanvas.closeDialog();
                }
            } else {
                MainCanvas.loadState = 1;
            }
        } else {
            // Only friends present in Chat are updated; others in the packet are ignored.
            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.elementAt(i);
                Player instance = Chat.findFriend(p.id);
                if (p != null && instance != null) {
                    instance.homeType = p.homeType;
                }

            }
            MainCanvas.closeDialog();
            showChatTargets();
        }
    }

    /**
     * The chat line sees each key before the base scene handles it.
     */
    public final void keyPressed(int keyCode) {
        ChatLine.getInstance().handleKey(keyCode, this);
        super.keyPressed(keyCode);

    }

    /**
     * Messages that are blank after trimming are not sent.
     */
    public final void onChatEntered(String message) {
        if (!message.trim().equals("")) {
            ServerSender.getInstance().sendChat(message);
        }
    }

    /**
     * Lists the friends whose homeType equals this scene's mapType as visit targets in the Chat
     * screen.
     */
    public final void showChatTargets() {
        // With no friend list yet, the list is requested, and pendingAction 2 is set before
        // returning.
        if (Chat.friends == null) {
            MainCanvas.showConnectError();
            ShopSender.getInstance().sendLeave();
            Chat.pendingAction = 2;
            return;
        }
        // The reload flag is cleared before the request is sent, so a single refresh is asked for.
        if (Chat.needsReload) {
            Chat.needsReload = false;
            MainCanvas.showConnectError();
            ActionSender.getInstance().sendIndex(1);
            return;
        }
        // Only friends whose home is in the current area can be chosen.
        Vector targets = new Vector();
        for (int i = 0; i < Chat.friends.size(); i++) {
            Player p = (Player) Chat.friends.elementAt(i);
            if (p.homeType == this.mapType) {
                targets.addElement(p);
            }
        }
        // With no targets, the Chat screen goes back to its parent if it is showing, and an info
        // message is shown.
        if (targets.size() == 0) {
            if (MainCanvas.currentScene == Chat.getInstance()) {
                Chat.getInstance().parentScreen.open();
            }
            MainCanvas.showInfoDialog("คุณยังไม่มีเพื่อนอยู่ในพื้นที่นี้");
            return;
        }
        Chat.getInstance().open();
        Chat.targets = targets;
        Chat.getInstance().refreshList();
        Chat.getInstance().leftCommand = new MenuItem("เลือก", new VisitFriendAction(this));
    }

    /**
     * Stores the area type first, because showChatTargets filters friends by it.
     */
    public final void showHomeMenu(int type) {
        this.mapType = (byte) type;
        // Own home and friend's home are offered when the player's home is in this area or is -1;
        // otherwise only friends' homes are listed.
        if (GameMidlet.player.homeType == type || GameMidlet.player.homeType == -1) {
            Vector menu = new Vector();
            menu.addElement(new MenuItem("เข้าบ้านตัวเอง", new OwnHomeAction(this)));
            menu.addElement(new MenuItem("เยี่ยมบ้านเพื่อน", new FriendHomeAction(this)));
            MainCanvas.overlay.showMenu(menu, 2);
        } else {
            showChatTargets();
        }
    }

    /**
     * Sends request 21 with 0 and clears the selected target.
     */
    public static void resetCursor() {
        ServerSender.getInstance().sendRequest(21, 0);
        Game.selectedTarget = -1;
    }

    /**
     * Reads the home's packets for GameNetwork.handle. Tiles are sent as unsigned bytes and item
     * positions as tile coordinates; a visitor is id, name and position.
     */
    public static void receive(InPacket packet) throws IOException {
        // One scene instance serves all commands, and each case reads its fields in the order they
        // arrive.
        DataInputStream in = packet.reader();
        AvatarMapScene scene = getInstance();
        switch (packet.command) {
            case -67: { // home info (code 0: home type, map id) or friends' home types
                byte code = in.readByte();
                byte number = in.readByte();
                short id = in.readShort();
                Vector players = new Vector();
                // The count comes first as a short, followed by an id and home type per entry.
                for (int n = in.readShort(); n > 0; n--) {
                    Player p = new Player();
                    p.id = in.readInt();
                    p.homeType = in.readByte();
                    players.addElement(p);
                }
                scene.handleResponse(code, number, id, players);
                break;
            }
            case -73: { // tile map: wall boundary, then the tile sheet image
                short numHeight = in.readShort();
                byte[] data = new byte[in.available()];
                in.readFully(data);
                scene.saveTileMap(data, numHeight);
                break;
            }
            case -43: { // tile types
                TileType[] types = new TileType[in.readShort()];
                for (int i = 0; i < types.length; i++) {
                    types[i] = new TileType();
                    types[i].name = in.readUTF();
                    types[i].coinPrice = in.readInt();
                    types[i].goldPrice = in.readInt();
                }
                scene.setTileDefs(types);
                break;
            }
            case -65: { // a home: type, owner, width, tiles, items, players
                byte type = in.readByte();
                int owner = in.readInt();
                byte width = in.readByte();
                short[] tiles = new short[in.readShort()];
                for (int i = 0; i < tiles.length; i++) {
                    // Tiles arrive one unsigned byte each, so indices run from 0 to 255.
                    tiles[i] = (short) in.readUnsignedByte();
                }
                Vector items = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    items.addElement(readItem(in));
                }
                Vector players = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    players.addElement(readVisitor(in));
                }
                // The state is set before loadMap, and resetState follows it.
                GameMidlet.state = 11;
                scene.loadMap(type, owner, tiles, width, items, players);
                // Puts the new home in walking mode and adds the player at spawn.
                scene.resetState();
                break;
            }
            case -74: // a bought item
                scene.addItem(readItem(in));
                MainCanvas.closeDialog();
                break;
            case -66: { // a sold item, at tile coordinates
                // Coordinates stay in tile units here, which removeItem expects.
                Position p = new Position(in.readShort(), 0, 0, 0);
                p.x = in.readByte();
                p.y = in.readByte();
                scene.removeItem(p);
                break;
            }
            case -71: { // a moved or turned item: from, to, direction
                Position p = new Position(in.readShort(), 0, 0, 0);
                p.x = in.readByte();
                p.y = in.readByte();
                // The target tile is scaled to world units, as addItem expects, and the item keeps
                // its id.
                Position to = new Position(p.itemId, in.readByte() * 24, in.readByte() * 24, in.readByte());
                scene.removeItem(p);
                scene.addItem(to);
                break;
            }
            case -46: // the tile save: 0 asks, 1 saved, 2 rolled back
                scene.onSaveResult(in.readShort(), in.readUTF());
                break;
            case -72: // balances after a purchase or sale: coin, gold
                GameMidlet.player.currencies[0] = in.readInt();
                GameMidlet.player.currencies[2] = in.readInt();
                break;
            case -76: // the server's refusal
                MainCanvas.showInfoDialog(in.readUTF());
                break;
            case -77: { // a visitor arrives
                Player p = readVisitor(in);
                p.targetX = p.x;
                p.targetY = p.y;
                Game.addPlayer(p);
                break;
            }
            case -78: { // a visitor leaves
                Player p = Game.findPlayer(in.readInt());
                if (p != null) {
                    Game.removePlayer(p);
                }
                break;
            }
            case -69: // kicked out: the message goes on the ticker (the town's arrival closes dialogs)
                MainCanvas.addMessage(in.readUTF());
                GameNetwork.getInstance().requestArrival();
                break;
            case -68: // a home building of the town was entered: its area's home menu
                MainCanvas.closeDialog();
                scene.showHomeMenu(in.readByte());
                break;
            case -75: // the friend's home is locked: its password is asked
                MainCanvas.loader.open("ใส่รหัสเข้าห้อง", new RoomPasswordAction(scene, in.readInt()), 3);
                MainCanvas.activeDialog = MainCanvas.loader;
                break;
        }
    }

    /**
     * Reads a furniture entry: a short id, then tile x, tile y and direction as bytes; the tiles
     * become world units, so (5, 3) gives (120, 72).
     */
    private static Position readItem(DataInputStream in) throws IOException {
        int itemId = in.readShort();
        // Signed bytes, so tiles above 127 read as negative.
        int x = in.readByte() * 24;
        int y = in.readByte() * 24;
        return new Position(itemId, x, y, in.readByte());
    }

    /**
     * Reads a visitor: int id, UTF name, and x and y as shorts taken as world units.
     */
    private static Player readVisitor(DataInputStream in) throws IOException {
        Player p = new Player();
        p.id = in.readInt();
        p.name = in.readUTF();
        p.x = in.readShort();
        p.y = in.readShort();
        return p;
    }

    // Accessors used by the menu actions
    static void setSelectedIndex(AvatarMapScene scene, int selectedIndex) {
        scene.selectedIndex = selectedIndex;
    }

    static void setMode(AvatarMapScene scene, int mode) {
        scene.mode = mode;
    }

    static void setOriginalX(AvatarMapScene scene, int originalX) {
        scene.originalX = originalX;
    }

    static void setOriginalY(AvatarMapScene scene, int originalY) {
        scene.originalY = originalY;
    }

    static void restoreSpawn(AvatarMapScene scene) {
        scene.setPlayerPosition();
    }

    static void setEditing(AvatarMapScene scene, boolean editing) {
        scene.editing = editing;
    }

    static void resetScene(AvatarMapScene scene) {
        scene.resetState();
    }

    // builds one menu entry per furniture category (the part of the title before ':')
    static void showCategoryMenu(AvatarMapScene scene) {
        Vector categories = new Vector();
        for (int i = 0; i < DataTable.furniture.size(); i++) {
            FurnitureDef def;
            int separator;
            // Furniture with placement 0 and titles without ':' are left out; a title "A:B" gives
            // the category "A".
            if ((def = (FurnitureDef) DataTable.furniture.elementAt(i)).placement != 0 && (separator = def.title.indexOf(":")) != -1) {
                boolean found = false;
                String category = def.title.substring(0, separator);
                for (int j = 0; j < categories.size(); j++) {
                    if (((MenuItem) categories.elementAt(j)).label.equals(category)) {
                        found = true;
                    }
                }
                // A category already in the list is skipped, so each name appears once.
                if (!found || categories.size() == 0) {
                    categories.addElement(new MenuItem(category, new CategoryAction(scene, category)));
                }
            }
        }
        MainCanvas.overlay.showMenu(categories, 2);
    }

    static TileType[] getTileTypes(AvatarMapScene scene) {
        return scene.tileTypes;
    }

    static void openTileItems(AvatarMapScene scene) {
        scene.showTileItems();
    }

    /**
     * Enters furniture edit mode: select and done soft keys, no right key, and the cursor taken
     * from the player's tile before the player is removed from Game.
     */
    static void startEditing(AvatarMapScene scene) {
        scene.leftCommand = new MenuItem("เลือก", new EditSelectAction(scene));
        scene.centerCommand = new MenuItem("เสร็จ", new EditDoneAction(scene));
        scene.rightCommand = null;
        scene.editing = true;
        scene.tileX = GameMidlet.player.x / 24;
        scene.tileY = GameMidlet.player.y / 24;
        Game.removePlayer(GameMidlet.player);
    }

    static void setMoveIndex(AvatarMapScene scene, int moveIndex) {
        scene.moveIndex = moveIndex;
    }

    static void releaseFootprint(AvatarMapScene scene, Position p) {
        scene.clearOccupancy(p);
    }

    static int getTileX(AvatarMapScene scene) {
        return scene.tileX;
    }

    static int getTileY(AvatarMapScene scene) {
        return scene.tileY;
    }

    static void setMovedFrom(AvatarMapScene scene, Point movedFrom) {
        scene.movedFrom = movedFrom;
    }

    /**
     * Returns true when the item cannot go on the cursor tile, after the message has been shown.
     */
    static boolean checkBlocked(AvatarMapScene scene, FurnitureDef def) {
        return scene.canMoveTo(def);
    }

    static Point getMovedFrom(AvatarMapScene scene) {
        return scene.movedFrom;
    }

    static void setPaused(AvatarMapScene scene, boolean paused) {
        scene.paused = paused;
    }

    /**
     * Exposes the one-unit y offset test to the menu actions.
     */
    static boolean needsOffset(AvatarMapScene scene, Position p) {
        return blocksFallThrough(p);
    }

    static int getOriginalX(AvatarMapScene scene) {
        return scene.originalX;
    }

    static void setTileX(AvatarMapScene scene, int tileX) {
        scene.tileX = tileX;
    }

    static int getOriginalY(AvatarMapScene scene) {
        return scene.originalY;
    }

    static void setTileY(AvatarMapScene scene, int tileY) {
        scene.tileY = tileY;
    }

    static int getSelectedIndex(AvatarMapScene scene) {
        return scene.selectedIndex;
    }

    static short getMaxRopeTile() {
        return maxRopeTile;
    }

    // lists the furniture of one category with its image, name and price
    static void showCategoryItems(AvatarMapScene scene, String category) {
        // resetState runs first, so edit flags and soft keys are cleared and the player is back in
        // Game before the list shows.
        scene.resetState();
        Vector entries = new Vector();
        int width = 0;
        int height = 30;
        for (int i = 0; i < DataTable.furniture.size(); i++) {
            FurnitureDef def;
            // The category is found anywhere in the title, not only before ':'.
            int index = (def = (FurnitureDef) DataTable.furniture.elementAt(i)).title.indexOf(category);
            if (def.placement != 0 && index != -1) {
                String name = def.title.substring(def.title.indexOf(":") + 1);
                String price = MainCanvas.formatRangeLabel(def.coinPrice, def.goldPrice, true);
                ImageInfo image;
                // The width becomes the widest image plus 40, or the widest name or price plus 2,
                // whichever comes last to exceed it. An image 30 wide at factor 2 gives 100.
                if ((image = DataTable.images[def.imageId]).width * Scale.factor > width) {
                    width = image.width * Scale.factor + 40;
                }
                // Cell height is fixed at 70 units once any entry is listed, and stays 30 when
                // none is.
                height = 70 * Scale.factor;
                if (MainCanvas.fontSmall.getWidth(name) > width) {
                    width = MainCanvas.fontSmall.getWidth(name) + 2;
                }
                if (MainCanvas.fontMedium.getWidth(price) > width) {
                    width = MainCanvas.fontMedium.getWidth(price) + 2;
                }
                // Each entry keeps its index in DataTable.furniture, which buyItem later uses to
                // look up the definition.
                entries.addElement(new FurnitureMenuItem(scene, "", new FurnitureChosenAction(scene, i, category), def, height, price, name));
            }
        }
        if (entries.size() > 0) {
            MainCanvas.overlay.showGrid(entries, MainCanvas.centerX, MainCanvas.screenHeight - height - 10, width, height);
            // The close handler is set only when the grid was shown.
            ListPopup.onClose = new FurnitureListCloseAction(scene);
        }
    }

    static void syncTile(AvatarMapScene scene) {
        scene.syncPlayerTile();
    }

    /**
     * The buy dialog opens only when the item fits at the cursor; otherwise canMoveTo has already
     * shown the reason.
     */
    static void buyItem(AvatarMapScene scene, int index, String category) {
        FurnitureDef def = (FurnitureDef) DataTable.furniture.elementAt(index);
        // canMoveTo returns true when blocked, so the negation means the item fits.
        if (!scene.canMoveTo(def)) {
            MainCanvas.showBuyDialog(def.coinPrice, def.goldPrice, new BuyWithPriceAction(scene, def, category), new BuyWithAltPriceAction(scene, def, category), new CancelPurchaseAction(scene));
        }
    }
}
