package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moves and draws one Sprite: it counts its ticks and draws its sprite frame at its position,
 * anchored bottom-centre.
 */
public final class SpriteLogic {

	private Sprite sprite;
	private int spriteId;

	public SpriteLogic(Sprite sprite, int spriteId) {
		this.sprite = sprite;
		this.spriteId = spriteId;
	}

	public final void update() {
		sprite.ticks++;
	}

	public final void paint(Graphics g) {
		DataTable.drawSprite(g, spriteId, sprite.x * Entity.unitSize, sprite.y * Entity.unitSize, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
