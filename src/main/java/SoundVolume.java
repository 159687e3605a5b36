/*
 * Sets the shared player's volume level; nothing happens when there is no player or no volume
 * control.
 */
import javax.microedition.media.control.VolumeControl;

public class SoundVolume {
	static VolumeControl volumeControl;

	public static void setVolume(int level) {
		try {
			volumeControl = (VolumeControl)SoundPlayer.player.getControl("VolumeControl");
			volumeControl.setLevel(level);
		} catch (Exception e) {
		}

	}
}
