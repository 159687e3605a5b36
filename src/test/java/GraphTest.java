/*
 * Runs the heap graph: a line length of 0 brings the length prompt back, and a length of 5 then
 * draws a green line that must reach column 50.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The heap graph; a 0 entry restarts the prompts, and one "Назад" still leaves. */
public class GraphTest {
	@Test
	public void graphDrawsTheUsedHeapLine() throws Exception {
		Phone.toMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("Длина линии в пикселях:");
		Phone.type("0");
		Phone.press(Phone.RIGHT);
		Phone.type("50");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Длина линии в пикселях:");
		Phone.type("5");
		Phone.press(Phone.RIGHT);
		Phone.type("50");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Всего Heap: ");
		Thread.sleep(1000);
		int[] rgb = Phone.screen();
		int lineEnd = 0;
		// Scans rows 22 to 121 of the 240-wide buffer for pure green pixels and keeps the
		// rightmost column found.
		for (int i = 22 * 240; i < 122 * 240; i++) {
			if ((rgb[i] & 0xFFFFFF) == 0x00FF00) {
				lineEnd = Math.max(lineEnd, i % 240);
			}
		}
		assertTrue(lineEnd >= 50);
		Phone.press(Phone.RIGHT);
		assertEquals(0, Phone.threads("showHeapGraph"));
		Phone.waitFor("Меню - ");
	}
}
