/*
 * Declares the layout and drawing calls that scenes reach through MainCanvas.layout. LoginScreen
 * calls layoutDialog from its own layout and drawPanelFrame from its paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen layout and the shared panel, frame and soft-key drawing; CardTableRenderer implements it.
 */
public interface Layout {
	void computeLayout();

	void loadAssets();

	void resetTimer();

	void drawFrame(Graphics g, int x, int y, int width, int height);

	void drawPanelFrame(Graphics g, int x, int y, int width, int height, int innerColor, int borderColor, int type);

	void drawScoreTable(Graphics g, int x, int y, int height, int width, int selectedIndex, int scrollOffset, int colWidth,
			int rowHeight, int labelWidth, int visibleRows, int scrollList, int[] itemTimers, int[] itemValues, String label);

	void drawPlayerSlots(Graphics g, MenuItem leftItem, MenuItem middleItem, MenuItem rightItem);

	int findTouchedSlot();

	void drawTextField(Graphics g, int x, int y, int width, int height, EditableField field, boolean focused);

	/**
	 * LoginScreen.layout sets contentWidth to half the screen width before handing itself over
	 * here, for example 120 on a 240-pixel screen.
	 */
	void layoutDialog(LoginScreen loginScreen);
}
