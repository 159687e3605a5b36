/*
 * Drives the display test, reached from the menu by two DOWN presses, and reads one pixel to
 * follow the screen colour. The fixed name order matters: t1 leaves the app back at the menu with
 * the cursor on this item, and t2 reopens it with FIRE.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The display test fills the screen with the palette colours, by time or by FIRE. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DisplayScreenTest {
	@BeforeClass
	public static void toMenu() throws Exception {
		Phone.toMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
	}

	static int colour() {
		// The buffer is 240 pixels wide, so row 160, column 120 is the centre of the 240x320
		// screen; the mask drops the alpha byte.
		return Phone.screen()[160 * 240 + 120] & 0xFFFFFF;
	}

	@Test
	public void t1_autoChangesColourAfterTheDelay() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.waitFor("Задержка изменения цвета:");
		Phone.press(Phone.RIGHT);
		// One thread inside askNumber means the number prompt is open while the delay is typed.
		assertEquals(1, Phone.threads("askNumber"));
		Phone.type("300");
		Phone.press(Phone.RIGHT);
		int first = colour();
		// 400 ms is longer than the 300 ms delay typed above, so the colour must have changed at
		// least once.
		Thread.sleep(400);
		assertNotEquals(first, colour());
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
	}

	@Test
	public void t2_manualChangesColourOnFireOnly() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Огонь/5 - следующий цвет");
		// Each 400 ms wait shows that time alone does not change the colour; each FIRE must step
		// to the next entry.
		int[] palette = {0x000000, 0xFFFFFF, 0xFFFF88};
		for (int i = 1; i < palette.length; i++) {
			Thread.sleep(400);
			assertEquals(palette[i - 1], colour());
			Phone.press(Phone.FIRE);
			assertEquals(palette[i], colour());
		}
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
	}
}
