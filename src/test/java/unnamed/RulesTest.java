/*
 * Checks helpers that need no server round trip once the harness has started: thousands grouping,
 * price labels, the pointer hit test, and line breaking of a Thai sentence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import main.MainCanvas;

/** The rules the game rests on: number and price labels, hit tests, dialog lines. */
public class RulesTest {
	@BeforeClass
	public static void up() throws Exception {
		Harness.start();
	}

	@Test
	public void numbersAreGroupedInThreesWithZeroPadding() {
		// Every group after the first is padded to three digits, e.g. 1005 gives "1,005" and not
		// "1,5".
		assertEquals("0", MainCanvas.formatNumber(0));
		assertEquals("999", MainCanvas.formatNumber(999));
		assertEquals("1,000", MainCanvas.formatNumber(1000));
		assertEquals("1,005", MainCanvas.formatNumber(1005));
		assertEquals("12,050", MainCanvas.formatNumber(12050));
		assertEquals("1,234,567", MainCanvas.formatNumber(1234567));
	}

	@Test
	public void priceLabelJoinsOnlyPositiveAmounts() {
		// Amounts of zero or less are left out; when both are positive they are joined with " - ",
		// and when both are left out the label is empty.
		assertEquals("", MainCanvas.formatRangeLabel(0, 0, false));
		assertEquals("1,500เหรียญ", MainCanvas.formatRangeLabel(1500, 0, false));
		assertEquals("3โกลด์", MainCanvas.formatRangeLabel(-1, 3, false));
		assertEquals("10เหรียญ - 3โกลด์", MainCanvas.formatRangeLabel(10, 3, false));
	}

	@Test
	public void pointerRectIsInclusiveAndAreaNeedsAPointer() {
		int x = MainCanvas.pointerX, y = MainCanvas.pointerY;
		try {
			// The rectangle starts at x 10 with width 20, so x 30 is its right edge and is
			// accepted, while 31 is not; x 9 lies left of it.
			MainCanvas.pointerX = 30;
			MainCanvas.pointerY = 10;
			assertTrue(MainCanvas.isPointerInRect(10, 10, 20, 0));
			MainCanvas.pointerX = 31;
			assertFalse(MainCanvas.isPointerInRect(10, 10, 20, 0));
			MainCanvas.pointerX = 9;
			assertFalse(MainCanvas.isPointerInRect(10, 10, 20, 5));
		} finally {
			MainCanvas.pointerX = x;
			MainCanvas.pointerY = y;
		}
	}

	@Test
	public void aLongThaiWordBreaksOnlyBeforeABaseCharacter() {
		String word = "ผู้เล่นคนนี้เป็นเพื่อนคุณอยู่แล้ว";
		// Widths rise in steps of 2 until the whole word fits. At each width, the lines must join
		// back to the exact word, and none may begin with U+0E31, U+0E34 to U+0E3A or U+0E47 to
		// U+0E4E, the Thai marks that sit on a base character.
		for (int width = 20; width < MainCanvas.fontTiny.stringWidth(word); width += 2) {
			java.util.Vector lines = Dialog.wrap(word, width);
			StringBuilder joined = new StringBuilder();
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				char first = line.charAt(0);
				assertFalse(width + ": " + line, first == '\u0e31' || first >= '\u0e34' && first <= '\u0e3a' || first >= '\u0e47' && first <= '\u0e4e');
				joined.append(line);
			}
			assertEquals(word, joined.toString());
		}
	}
}
