import static org.junit.Assert.*;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.Test;

/** Sound: "Да", melody 3, "Далее": the melody loops out of the sound card stand-in. */
public class SoundTest {
	@Test
	public void chosenMelodyPlaysLooping() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT);
		Phone.waitFor("Номер мелодии(1-9)");
		Phone.type("3");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
		assertEquals(400, SoundPlayer.player.getState());
		Field loops = SoundPlayer.player.getClass().getDeclaredField("iLoopCount");
		loops.setAccessible(true);
		assertEquals(-1, loops.getInt(SoundPlayer.player));
		// The WAV's 16-bit samples: some are not silent
		RandomAccessFile wav = new RandomAccessFile("target/sound.wav", "r");
		byte[] samples = new byte[(int) wav.length() - 44];
		wav.seek(44);
		wav.readFully(samples);
		wav.close();
		int loudest = 0;
		for (int i = 0; i + 1 < samples.length; i += 2) {
			loudest = Math.max(loudest, Math.abs((short) ((samples[i] & 255) | samples[i + 1] << 8)));
		}
		assertTrue(loudest > 1000);
	}
}
