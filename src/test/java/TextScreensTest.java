import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Help and its wrapping rules, about, and minimize on key 9. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextScreensTest {
	static final String LONG_ROW = "Функцию правой/левой софт могут выполнять клавиши #/*.";

	@BeforeClass
	public static void toMenu() throws Exception {
		Phone.toMenu();
	}

	@Test
	public void t1_helpWrapsAtBreaksAndWidth() throws Exception {
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		String[] rows = {"Управление:", "Во всей программе:", "Клавиша 9-свернуть", "Функцию правой/левой софт могут",
				"выполнять клавиши #/*.", "В тесте телефона:", "Клавиша 1-тест клавиатуры."};
		for (String row : rows) {
			Phone.waitFor(row);
		}
	}

	@Test
	public void t2_wrappingRules() {
		// a break consumes the '\r'; a row too wide goes back to its last space and consumes it
		assertEquals(3, MemoryTestCanvas.findLineBreak(0, "ab\rcd"));
		assertEquals(32, MemoryTestCanvas.findLineBreak(0, LONG_ROW));
		// a word wider than a row is split where the next letter would not fit
		String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
		int split = MemoryTestCanvas.findLineBreak(0, word);
		int limit = 240 - MemoryTestCanvas.lineHeight;
		assertTrue(BitmapFont.measureText(word.substring(0, split)) >= limit);
		assertTrue(BitmapFont.measureText(word.substring(0, split - 1)) < limit);

		MemoryTestCanvas.drawWrappedText("ab\r" + LONG_ROW, 0, 0, 21, 240, 22);
		assertEquals(3, MemoryTestCanvas.lineCount);
		assertEquals("ab", MemoryTestCanvas.textLines[0]);
		assertEquals("Функцию правой/левой софт могут ", MemoryTestCanvas.textLines[1]);
		assertEquals("выполнять клавиши #/*.", MemoryTestCanvas.textLines[2]);
		// text that fits is one row, whatever breaks it holds
		MemoryTestCanvas.drawWrappedText("ab\rcd", 0, 0, 21, 240, 22);
		assertEquals(1, MemoryTestCanvas.lineCount);
		assertEquals("ab\rcd", MemoryTestCanvas.textLines[0]);
		assertEquals("", MemoryTestCanvas.textLines[1]);
	}

	@Test
	public void t3_aboutShowsItsLines() throws Exception {
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		String[] rows = {"Memory Tester", "Тест вашего телефона", "Автор: Sample_Author", "http://memtest.example",
				"http://author-blog.example"};
		for (String row : rows) {
			Phone.waitFor(row);
		}
	}

	@Test
	public void t4_nineMinimizes() throws Exception {
		MemoryTestCanvas.canvas.keyPressed('9');
		Thread.sleep(50);
		assertEquals(1, Phone.threads("minimize"));
		MemoryTestCanvas.canvas.keyReleased('9');
		Thread.sleep(300);
		assertEquals(0, Phone.threads("minimize"));
		// on a Sony Ericsson the display is hidden until the next key
		MemoryTestCanvas.menuTitle = MemoryTestCanvas.vendorName;
		Phone.press('9');
		Thread.sleep(500);
		assertEquals(1, Phone.threads("resetDisplay"));
		Phone.press('5');
		assertEquals(0, Phone.threads("resetDisplay"));
		MemoryTestCanvas.menuTitle = "";
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
		assertEquals(0, Phone.threads("showMessage"));
	}
}
