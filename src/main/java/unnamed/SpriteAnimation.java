/*
 * Holds one named animation as indices into the shared DataTable frame table; drawFrame resolves
 * an index to a sheet region and draws it scaled by Scale.factor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimation {

	public String name;
	public short count;
	public short[] frameIndices;
	public byte[] frameData;
	public short offsetX;
	public short offsetY;
	public short[] sizes;
	public short maxX;
	public short maxY;
	public String caption;

	public SpriteAnimation() {
		sizes = new short[2];
	}

	public final void drawFrame(Graphics g, int frameIdx, int drawX, int drawY, int anchor) {
		// frameIdx picks an entry of frameIndices, whose value indexes DataTable.spriteFrames;
		// both must be in range.
		short idx = frameIndices[frameIdx];
		SpriteFrame sf = DataTable.spriteFrames[idx];
		// Source coordinates are stored unscaled and multiplied by Scale.factor; no transform is
		// applied.
		g.drawRegion(DataTable.getSpriteDef(sf.sheetId).image, sf.srcX * Scale.factor, sf.srcY * Scale.factor, sf.srcWidth * Scale.factor, sf.srcHeight * Scale.factor,
				0, drawX, drawY, anchor);
	}
}
