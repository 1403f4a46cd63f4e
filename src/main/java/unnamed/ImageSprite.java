/*
 * Draws one image as a map object standing on its tile: the image's bottom centre sits at the tile
 * coordinates times Entity.tileSize. Its width, stored at construction, lets draw skip it when it
 * lies outside the camera's horizontal range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends MapObject {

  private Image image;

  public ImageSprite(int tileX, int tileY, Image image) {
    this.tileX = tileX;
    this.tileY = tileY;
    this.image = image;
    this.width = (short) image.getWidth();
  }

  public final void draw(Graphics g) {
    // Skip when outside the camera's horizontal view.
    if (tileX * Entity.tileSize + width / 2 < Camera.getInstance().x
        || tileX * Entity.tileSize - width / 2 > Camera.getInstance().x + main.MainCanvas.screenWidth) {
      return;
    }
    g.drawImage(image, tileX * Entity.tileSize, tileY * Entity.tileSize, Graphics.BOTTOM | Graphics.HCENTER);
  }
}
