/*
 * Walks one run of the MIDlet from its sound prompt to exit, with each test relying on the screen
 * the previous one left. It then loads the font again through a class loader that hands resources
 * out in 100-byte reads.
 */
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, intro and benchmarks, menu, pause and resume, and exit, in order on one start of the MIDlet; then the font. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void t1_startDrawsTheSoundPrompt() throws Exception {
		// The MIDlet and the canvas static must refer to one canvas, and runTests must already run
		// in exactly one thread.
		assertSame(FW.instance.canvas, MemoryTestCanvas.canvas);
		assertEquals(240, MemoryTestCanvas.backBuffer.getWidth());
		assertTrue(Phone.shows("Да") && Phone.shows("Нет"));
		assertEquals(1, Phone.threads("runTests"));
	}

	@Test
	public void t2_noSoundThenIntroAndBenchmarks() throws Exception {
		// RIGHT answers no to sound, so no player is made. The benchmarks must finish with
		// positive numbers and leave no record store behind.
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Version 2.1");
		Phone.waitFor("Author: Sample_Author");
		Phone.waitFor("Меню - ");
		assertNull(SoundPlayer.player);
		assertTrue(Integer.parseInt(MemoryTestCanvas.mathTestResult) > 0);
		assertTrue(Integer.parseInt(MemoryTestCanvas.graphicsTestResult) > 0);
		assertTrue(Integer.parseInt(MemoryTestCanvas.rmsTestResult) > 0);
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void t3_menuWrapsAndOpensItems() throws Exception {
		for (int i = 0; i < 7; i++) {
			Phone.waitFor(MemoryTestCanvas.menuItems[i]);
		}
		// Two UPs wrap past the top of the menu to the screen with the web address. After RIGHT
		// returns, two DOWNs wrap past the bottom to the screen showing the display size.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitFor("http://memtest.example");
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("Разрешение экрана: 240x320");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
		assertEquals(0, Phone.threads("showInfo"));
	}

	@Test
	public void t4_pauseAndResumeKeepTheCanvas() throws Exception {
		MemoryTestCanvas canvas = MemoryTestCanvas.canvas;
		// pauseApp sets appState to -1 and startApp sets it back to 0. Resuming must keep the same
		// canvas and a single runTests thread.
		FW.instance.pauseApp();
		assertEquals(-1, FW.appState);
		FW.instance.startApp();
		assertEquals(0, FW.appState);
		assertSame(canvas, FW.instance.canvas);
		assertEquals(1, Phone.threads("runTests"));
	}

	@Test
	public void t5_rightSoftInTheMenuExits() throws Exception {
		FW midlet = FW.instance;
		// RIGHT in the menu ends the MIDlet and clears the instance, its canvas and the back
		// buffer.
		Phone.press(Phone.RIGHT);
		assertNull(FW.instance);
		assertNull(midlet.canvas);
		assertNull(MemoryTestCanvas.backBuffer);
	}

	@Test
	public void t6_fontDataHandedOverInPiecesLoadsWhole() throws Exception {
		// The width measured with the normally loaded font must still match after the font loads
		// again under PieceLoader.
		int width = BitmapFont.measureText("Включить звук?");
		MemoryTestCanvas canvas = MemoryTestCanvas.canvas;
		// loadFont runs while the canvas static holds a PieceCanvas defined by PieceLoader, so any
		// resource fetched through that class's loader arrives in 100-byte reads. The original
		// canvas goes back before the check.
		MemoryTestCanvas.canvas = new PieceLoader().newCanvas();
		BitmapFont.loadFont(Image.createImage("/res/font/font.png"), "res/font/font");
		MemoryTestCanvas.canvas = canvas;
		assertEquals(width, BitmapFont.measureText("Включить звук?"));
	}

	/** Defines a canvas class of its own and hands its resources over 100 bytes a read, as some phones do. */
	static class PieceLoader extends ClassLoader {
		PieceLoader() {
			super(StartTest.class.getClassLoader());
		}

		MemoryTestCanvas newCanvas() throws Exception {
			// The class bytes come from the parent loader; defining them here makes a second
			// PieceCanvas class whose loader is this one.
			byte[] bytes = getParent().getResourceAsStream("StartTest$PieceCanvas.class").readAllBytes();
			return (MemoryTestCanvas) defineClass(null, bytes, 0, bytes.length).getConstructor().newInstance();
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			return new FilterInputStream(super.getResourceAsStream(name)) {
				@Override
				public int read(byte[] buffer, int offset, int length) throws IOException {
					// Each read returns at most 100 bytes, so code that expects one read to fill
					// its buffer gets only part of the data.
					return super.read(buffer, offset, Math.min(length, 100));
				}
			};
		}
	}

	/**
	 * The class is public and has the default public no-argument constructor, which newCanvas
	 * calls by reflection.
	 */
	public static class PieceCanvas extends MemoryTestCanvas {
	}
}
