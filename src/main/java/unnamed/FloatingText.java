package unnamed;

/**
 * A line of text that scrolls sideways: the ticker, shop messages, and list entries (imageId is
 * the entry's icon, messageId what it sends).
 */
public class FloatingText {
	public String text;
	public int x;
	public int endX;
	public int offsetX;
	public int imageId;
	public int messageId;
	private int pause;

	/**
	 * x and endX both start at value: the ticker passes minus the text width as its end, the shop
	 * passes the text width.
	 */
	public FloatingText(String text, int value) {
		this.text = text;
		this.x = value;
		this.endX = value;
	}

	/**
	 * Scrolls text wider than width to the left one pixel per call, pauses at each end, then starts
	 * over.
	 */
	public void slideIn(int width) {
		if (this.pause > 0) {
			this.pause--;
			if (this.pause == 0 && this.offsetX > 0) {
				this.offsetX = -1;
			}
			return;
		}
		this.offsetX++;
		if (this.offsetX == 0 || this.offsetX >= this.x - width) {
			this.pause = 20;
		}
	}
}
