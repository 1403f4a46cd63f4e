package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

/**
 * The on-screen direction pad for pointer devices (MainCanvas.touchPad): touchImage in the
 * lower left corner; holding the pointer on one of its four sides holds that direction key.
 */
public final class TouchPad {
	private int held = -1;

	public TouchPad() {
		MainCanvas.isTouchActive = true;
	}

	public final void update() {
		if (Scene.touchImage == null) {
			return;
		}
		int size = Scene.touchImage.getWidth();
		int left = 4;
		int top = MainCanvas.screenHeight - size - 4;
		int key = -1;
		if (MainCanvas.pointerDown && MainCanvas.isPointerInRect(left, top, size, size)) {
			int dx = MainCanvas.pointerX - (left + size / 2);
			int dy = MainCanvas.pointerY - (top + size / 2);
			if (MathUtil.abs(dx) > MathUtil.abs(dy)) {
				key = dx < 0 ? 4 : 6;
			} else {
				key = dy < 0 ? 2 : 8;
			}
		}
		if (key != this.held) {
			if (this.held != -1) {
				MainCanvas.keyDownFlags[this.held] = false;
				MainCanvas.keyReleaseFlags[this.held] = true;
			}
			if (key != -1) {
				MainCanvas.keyDownFlags[key] = true;
				MainCanvas.keyPressFlags[key] = true;
			}
			this.held = key;
		}
	}

	public final void paint(Graphics g) {
		if (Scene.touchImage != null) {
			MainCanvas.resetClip(g);
			g.drawImage(Scene.touchImage, 4, MainCanvas.screenHeight - Scene.touchImage.getHeight() - 4, 0);
		}
	}
}
