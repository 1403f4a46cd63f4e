package unnamed;

/**
 * Where an image of the data tables lives: its pack, its name in the pack and its width.
 */
public final class ImageInfo {
	public String pack;
	public String name;
	public int width;
}
