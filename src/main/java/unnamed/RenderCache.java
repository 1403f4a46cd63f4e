package unnamed;

/**
 * What the home's map keeps drawn between frames. The map (MainCanvas.game) paints Game.tiles and
 * the entity lists afresh every frame, so a tile rollback or a removed item shows at once and
 * nothing is kept to drop.
 */
public final class RenderCache {
	public static void invalidate() {
	}
}
