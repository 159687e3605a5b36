/*
 * Checks that the formats screen, opened after three DOWN presses, prints the count and every type
 * Manager reports, and that leaving it ends the thread showing them.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.media.Manager;

import org.junit.Test;

/** The media formats screen lists what Manager reports. */
public class FormatsTest {
	@Test
	public void formatsScreenListsTheContentTypes() throws Exception {
		String[] types = Manager.getSupportedContentTypes(null);
		// Requiring MIDI gives the screen at least one type to show.
		assertTrue(Arrays.asList(types).contains("audio/midi"));
		Phone.toMenu();
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.waitFor("Всего форматов: " + types.length);
		for (String type : types) {
			Phone.waitFor(type);
		}
		Phone.press(Phone.RIGHT);
		assertEquals(0, Phone.threads("showMediaFormats"));
		Phone.waitFor("Меню - ");
	}
}
