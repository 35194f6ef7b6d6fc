/*
 * Plays a single MIDI resource from the jar through one MMAPI Player. load closes any earlier
 * player, then builds, realizes and prefetches a new one. Every other call acts only while a
 * player exists and discards any exception, so after a failed load or a close they all do nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI resource through MMAPI. A failure to load or play leaves the game silent.
 */
public final class MusicPlayer {
    private Player player;

    public boolean load(String path) {
        // Releases the previous player before the field is replaced, so only one player is held at
        // a time.
        close();
        try {
            InputStream in = MusicPlayer.class.getResourceAsStream(path);
            if (in == null) {
                return false;
            }
            player = Manager.createPlayer(in, "audio/midi");
            // Realizing and prefetching here means that later start calls only have to begin
            // playback.
            player.realize();
            player.prefetch();
            return true;
        } catch (Exception e) {
            // Leaving the field null turns every later call into a no-op.
            player = null;
            return false;
        }
    }

    // -1 loops forever.
    public void setLoopCount(int count) {
        if (player != null) {
            try {
                player.setLoopCount(count);
            } catch (Exception e) {
            }
        }
    }

    public void setVolume(int level) {
        if (player != null) {
            try {
                // A player need not offer a VolumeControl, so a null result is skipped; MMAPI
                // levels run from 0 to 100.
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(level);
                }
            } catch (Exception e) {
            }
        }
    }

    // Starts, or resumes after stop().
    public void play() {
        if (player != null) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }
    }

    // Stops; play() continues from here.
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
            }
            // Clearing the field makes a second close, or any later call, do nothing.
            player = null;
        }
    }
}
