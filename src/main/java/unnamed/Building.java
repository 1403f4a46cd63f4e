package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * A building on the town map (kind 5): its type picks what entering it does on the server, owner
 * is the player it belongs to (0 for the town's own), state its shown state (0 closed, 1 open).
 */
public final class Building extends Walker {
	public short type;
	public int owner;

	public Building(byte kind, short type, int id) {
		this.kind = kind;
		this.type = type;
		this.id = id;
	}

	public final void setup(int owner, short x, short y) {
		this.owner = owner;
		setPosition(x, y);
	}

	public final void setState(int state) {
		this.state = (byte) state;
	}

	public final void draw(Graphics g) {
		int u = unitSize;
		int px = this.x * u;
		int py = this.y * u;
		if (px + 40 * u < Camera.getInstance().x || px - 40 * u > Camera.getInstance().x + MainCanvas.screenWidth) {
			return;
		}
		g.setColor(0x8a5a2b);
		g.fillRect(px - 30 * u, py - 40 * u, 60 * u, 40 * u);
		g.setColor(0xb03020);
		g.fillTriangle(px - 36 * u, py - 40 * u, px + 36 * u, py - 40 * u, px, py - 62 * u);
		g.setColor(this.state == 0 ? 0x202020 : 0xf0d060);
		g.fillRect(px - 7 * u, py - 20 * u, 14 * u, 20 * u);
		if (this.name != null) {
			MainCanvas.fontSmall.drawString(g, this.name, px, py - 60 * u, 2);
		}
		if (Game.focused == this) {
			g.setColor(0xffff00);
			g.drawRect(px - 31 * u, py - 41 * u, 62 * u, 42 * u);
		}
	}
}
