package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A town effect on a player (server packet 49): the effect image circles over the player while
 * its time lasts; a time of 0 lasts until the player leaves.
 */
public final class TownEffect {
	public int playerId;
	private int timer;
	private int tick;

	public TownEffect(int playerId, int duration) {
		this.playerId = playerId;
		this.timer = duration;
	}

	public final void update() {
		this.tick++;
		if (this.timer > 0 && --this.timer == 0) {
			TownScreen.effects.removeElement(this);
		}
	}

	public final void paint(Graphics g) {
		Player player = Game.findPlayer(this.playerId);
		if (player == null || TownScreen.effectImage == null) {
			return;
		}
		int u = Entity.unitSize;
		// the image goes round the player's head once every 32 frames
		int angle = (this.tick * 360 / 32) % 360;
		int px = player.x * u + (MathUtil.cos(MathUtil.toFixedAngle(angle)) * 12 * u >> 10) - Camera.getInstance().x;
		int py = (player.y - 30) * u + (MathUtil.sin(MathUtil.toFixedAngle(angle)) * 6 * u >> 10) - Camera.getInstance().y;
		MainCanvas.resetClip(g);
		g.drawImage(TownScreen.effectImage, px, py, 3);
	}
}
