import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Plays the user of the MIDlet in MicroEmulator: starts it once per JVM, presses keys as the host
 * does, and reads the back buffer for text drawn in the bundled bitmap font.
 */
public class Phone {
	static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2;
	static BufferedImage font;
	static byte[] glyphs = new byte[768];

	static void start() throws Exception {
		Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--rms", "memory",
				"--appclassloader", "system", "--resizableDevice", "240", "320", "FW"}));
		host.setDaemon(true);
		host.start();
		font = ImageIO.read(Phone.class.getResourceAsStream("/res/font/font.png"));
		InputStream dat = Phone.class.getResourceAsStream("/res/font/font.dat");
		dat.readNBytes(glyphs, 0, glyphs.length);
		waitFor("Включить звук?");
	}

	/** Starts the MIDlet, answers "no" to the sound prompt and waits for the main menu. */
	static void toMenu() throws Exception {
		start();
		press(RIGHT);
		waitFor("Меню - ");
	}

	/** A short press, as a user's: the screens poll the held key, so a long one acts twice. */
	static void press(int key) throws Exception {
		MemoryTestCanvas.canvas.keyPressed(key);
		Thread.sleep(60);
		MemoryTestCanvas.canvas.keyReleased(key);
		Thread.sleep(300);
	}

	static void type(String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) {
			press(keys.charAt(i));
		}
	}

	static void waitFor(String text) throws Exception {
		waitUntil("on the screen: " + text, () -> shows(text));
	}

	/** The screens redraw all the time, so a check of the screen is repeated until it holds. */
	static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not " + what);
			}
			Thread.sleep(100);
		}
	}

	static int[] screen() {
		int[] rgb = new int[240 * 320];
		MemoryTestCanvas.backBuffer.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	/** True when the text stands somewhere on the screen, in any light colour. */
	static boolean shows(String text) {
		if (MemoryTestCanvas.backBuffer == null) {
			return false;
		}
		int[] rgb = screen();
		byte[] codes = text.getBytes(Charset.forName("windows-1251"));
		int height = font.getHeight();
		for (int y = 0; y + height <= 320; y++) {
			for (int x = 0; x < 240; x++) {
				if (showsAt(rgb, codes, x, y, height)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean showsAt(int[] rgb, byte[] codes, int x, int y, int height) {
		for (byte code : codes) {
			int entry = ((code & 255) - 32) * 3;
			int width = glyphs[entry + 2];
			if (code != ' ') {
				int source = (glyphs[entry] & 255) + ((glyphs[entry + 1] & 255) << 8) - 2;
				for (int row = 0; row < height; row++) {
					for (int column = 0; column < width; column++) {
						if (x + column >= 240) {
							return false;
						}
						boolean ink = (font.getRGB(source + column, row) & 0xFFFFFF) == 0;
						boolean lit = (rgb[(y + row) * 240 + x + column] & 0x808080) != 0;
						if (ink != lit) {
							return false;
						}
					}
				}
			} else {
				width = glyphs[('0' - 32) * 3 + 2];
			}
			x += width + 1;
		}
		return true;
	}

	/** How many threads are running the named method now. */
	static int threads(String method) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getMethodName().equals(method)) {
					count++;
					break;
				}
			}
		}
		return count;
	}
}
