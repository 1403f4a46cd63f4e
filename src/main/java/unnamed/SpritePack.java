package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sheet image that sprite frames are cut from.
 */
public final class SpritePack {
	public Image image;

	public SpritePack(Image image) {
		this.image = image;
	}
}
