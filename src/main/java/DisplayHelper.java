/*
 * Clears the display, spins until the canvas stores a nonzero key code, then saves whatever screen
 * is current.
 */
import javax.microedition.lcdui.Display;

public class DisplayHelper {
	public static void resetDisplay() {
		try {
			Display display = Display.getDisplay(FW.instance);
			display.setCurrent(null);
		} catch (Exception e) {
		}

		MemoryTestCanvas.currentKey = 0;

		// Busy-waits until the canvas reports a key
		while(MemoryTestCanvas.currentKey == 0) {
		}

		FW.currentScreen = FW.instance.display.getCurrent();
	}
}
