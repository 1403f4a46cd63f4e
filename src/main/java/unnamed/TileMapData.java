package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The home's tile sheet image and the id of the map it belongs to, cached in record
 * "avatarTileMap".
 */
public final class TileMapData {
	public Image image;
	public short mapId;
}
