// Stand-in for the phone's AMR playback. MicroEmulator's own Manager plays MIDI, WAV, AU and
// MP3 and returns null for "audio/amr". This Manager comes before the emulator's on the class
// path: it hands those types on to the emulator's own players, as the emulator's Manager does,
// and gives AMR a silent player, AmrPlayer.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        Player player;
        if (type.equals("audio/amr")) {
            player = new AmrPlayer(stream);
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else {
            return null;
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
