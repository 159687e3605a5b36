/*
 * Starts the MIDlet and chooses sound but leaves the melody number empty, so no player is loaded.
 * The tests then call SoundPlayer and SoundVolume directly, first with no player, then with melody
 * 1 loaded, then with a proxy player.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The sound choice with an empty melody number, then the player controls. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundPlayerTest {
	@BeforeClass
	public static void emptyMelodyNumber() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT);
		Phone.waitFor("Номер мелодии(1-9)");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Меню - ");
	}

	@Test
	public void t1_emptyNumberLoadsNoMelody() {
		assertNull(SoundPlayer.player);
		// With no player, start and loop count give 0 and the duration -1.
		assertEquals(0, SoundPlayer.startPlayer());
		assertEquals(0, SoundPlayer.setLoopCount(2));
		assertEquals(-1, SoundPlayer.getDurationSeconds());
		SoundPlayer.stopPlayer();
		SoundVolume.setVolume(50);
		assertEquals(0, SoundPlayer.loadPlayer("/res/music/0.mid", "audio/midi"));
	}

	@Test
	public void t2_loadedMelodyControls() throws Exception {
		// A successful load gives -1, unlike the 0 from the missing file above.
		assertEquals(-1, SoundPlayer.loadPlayer("/res/music/1.mid", "audio/midi"));
		assertEquals(-1, SoundPlayer.setLoopCount(2));
		assertEquals(-1, SoundPlayer.startPlayer());
		// 400 is Player.STARTED and 300 is PREFETCHED. A loop count of 3 is refused with 0 while
		// playing and accepted with -1 once stopped.
		assertEquals(400, SoundPlayer.player.getState());
		assertEquals(0, SoundPlayer.setLoopCount(3));
		SoundVolume.setVolume(100);
		assertNotNull(SoundVolume.volumeControl);
		SoundPlayer.stopPlayer();
		assertEquals(300, SoundPlayer.player.getState());
		assertEquals(-1, SoundPlayer.setLoopCount(3));
	}

	@Test
	public void t3_durationInWholeSeconds() {
		SoundPlayer.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
				(proxy, method, args) -> 2500000L);
		assertEquals(2, SoundPlayer.getDurationSeconds());
	}
}
