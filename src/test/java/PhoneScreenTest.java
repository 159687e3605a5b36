/*
 * Opens the phone test screen with FIRE on the first menu item, once for the class. It then checks
 * the screen's rows, the heap cleaning timer and the key test in name order, and each test starts
 * from the screen the last one left.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The phone test screen, heap cleaning and the key test opened from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneScreenTest {
	@BeforeClass
	public static void openPhoneTest() throws Exception {
		Phone.toMenu();
		Phone.press(Phone.FIRE);
	}

	@Test
	public void t1_showsHeapBenchmarksAndDevice() throws Exception {
		// Each row pairs a label with the value the canvas worked out at start, so the expected
		// text follows whatever this run's benchmarks produced.
		String[] rows = {"Всего Heap: ", "Свободно Heap: ", "Занято Heap: ",
				"Математический тест: " + MemoryTestCanvas.mathTestResult,
				"Графический тест: " + MemoryTestCanvas.graphicsTestResult,
				"Тест rms: " + MemoryTestCanvas.rmsTestResult,
				"Платформа: " + MemoryTestCanvas.platformName, "Разрешение экрана: 240x320",
				"Кол-во цветов: " + MemoryTestCanvas.colorCount, "Профиль: " + MemoryTestCanvas.profilesName,
				"Конфигурация: " + MemoryTestCanvas.configName, "Порты телефона: "};
		for (String row : rows) {
			Phone.waitFor(row);
		}
		// The used-heap bar sits 25 pixels below list row 14. Its red, 0xD20000, at column 21 is
		// polled like the text, since the screen keeps redrawing.
		Phone.waitUntil("the used-heap bar", () -> (Phone.screen()[(MemoryTestCanvas.topOffset + MemoryTestCanvas.lineHeight * 14 + 25) * 240 + 21] & 0xFFFFFF) == 0xD20000);
	}

	@Test
	public void t2_heapCleaningTimer() throws Exception {
		Phone.press(Phone.LEFT);
		Phone.waitFor("Задержка:");
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.threads("askNumber"));
		Phone.type("1000");
		Phone.press(Phone.RIGHT);
		// heapCleanRunning is already 1 once the delay is accepted.
		assertEquals(1, MemoryTestCanvas.heapCleanRunning);
		Thread.sleep(500);
		long ran = TaskScheduler.tickTask.scheduledExecutionTime();
		Thread.sleep(2100);
		// With a 1000 ms delay, 2.1 s is enough for at least two runs, so the scheduled time must
		// move on by 2000 ms or more.
		assertTrue(TaskScheduler.tickTask.scheduledExecutionTime() >= ran + 2000);
		// Each collection here pauses the canvas thread ~200 ms (startup leaves a few hundred MB
		// live), and a short press that falls into one goes unseen: press again, as a user would
		for (int press = 0; press < 3 && MemoryTestCanvas.heapCleanRunning == 1; press++) {
			Phone.press(Phone.LEFT);
			Thread.sleep(700);
		}
		assertEquals(0, MemoryTestCanvas.heapCleanRunning);
		// Once cleaning stops, the tick task's scheduled time must stay the same through a further
		// 1.2 s.
		ran = TaskScheduler.tickTask.scheduledExecutionTime();
		Thread.sleep(1200);
		assertEquals(ran, TaskScheduler.tickTask.scheduledExecutionTime());
	}

	@Test
	public void t3_keyTestShowsCodesAndLeavesOnlyFromIdle() throws Exception {
		// Key '1' opens the key test and LEFT starts it. Each key then shows its code: -1 for UP
		// and -7 for RIGHT.
		Phone.press('1');
		Phone.waitFor("Нажмите \"Начать\"");
		Phone.press(Phone.LEFT);
		Phone.waitFor("Нажмите клавишу для теста");
		Phone.press(Phone.UP);
		Phone.waitFor("-1");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("-7");
		// RIGHT during the test only shows its code, so runKeyTest keeps running; LEFT returns the
		// test to idle, where RIGHT leaves it.
		assertEquals(1, Phone.threads("runKeyTest"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.RIGHT);
		Phone.waitUntil("out of the key test", () -> Phone.threads("runKeyTest") == 0);
		Phone.waitFor("Разрешение экрана: 240x320");
	}
}
