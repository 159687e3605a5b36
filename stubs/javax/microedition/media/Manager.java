package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;

/**
 * Stand-in for the phone's media manager. MicroEmulator's own Manager lists no content types,
 * though its players play some; this one is compiled outside the MIDlet jar and put ahead of
 * microemu-midp on the class path. It lists the types that its createPlayer can play with the
 * Java Sound providers present, and hands each player on to MicroEmulator's own players.
 */
public final class Manager {
	// Content type and the file extension that Java Sound knows it by; the first is MIDI
	private static final String[][] TYPES = {{"audio/midi", "mid"}, {"audio/x-wav", "wav"},
			{"audio/basic", "au"}, {"audio/mpeg", "mp3"}};

	/**
	 * The protocol is not looked at: every player here is made from a stream.
	 */
	public static String[] getSupportedContentTypes(String protocol) {
		Vector types = new Vector();
		AudioFileFormat.Type[] fileTypes = AudioSystem.getAudioFileTypes();
		try {
			MidiSystem.getSequencer(false);
			MidiSystem.getSynthesizer();
			types.addElement(TYPES[0][0]);
		} catch (Exception e) {
		}

		for (int index = 1; index < TYPES.length; index++) {
			for (int type = 0; type < fileTypes.length; type++) {
				if (fileTypes[type].getExtension().equals(TYPES[index][1])) {
					types.addElement(TYPES[index][0]);
					break;
				}
			}
		}

		String[] result = new String[types.size()];
		types.copyInto(result);
		return result;
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("no stream");
		}

		Player player = null;
		boolean opened = false;
		if (type.equals(TYPES[0][0])) {
			MidiAudioPlayer midiPlayer = new MidiAudioPlayer();
			// Its open answers false even when it worked; one that worked is UNREALIZED
			midiPlayer.open(stream, type);
			opened = midiPlayer.getState() == Player.UNREALIZED;
			player = midiPlayer;
		} else {
			for (int index = 1; index < TYPES.length; index++) {
				if (type.equals(TYPES[index][0])) {
					SampledAudioPlayer sampledPlayer = new SampledAudioPlayer();
					opened = sampledPlayer.open(stream, type);
					player = sampledPlayer;
				}
			}
		}

		if (!opened) {
			throw new MediaException(new StringBuffer("cannot play ").append(type).toString());
		}
		MIDletBridge.addMediaPlayer(player);
		return player;
	}
}
