// Stand-in for com.samsung.util.AudioClip, the sound API of the Samsung phones the game was made for.
// A small replacement that hands the clip's MIDI data to the host's javax.microedition.media player.
// Only the members the game calls. It never throws: where the host has no sound device it stays silent.
package com.samsung.util;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioClip {

    private byte[] data;
    private Player player;
    // set when the host gave no working player for this clip (no sound device, unreadable data)
    private boolean silent;

    // type 3 (TYPE_MIDI, the only type the game uses): data holds a standard MIDI file
    public AudioClip(int type, byte[] data, int offset, int length) {
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
    }

    // loop: 1 = play once, n = n times, 0 = forever; volume: 0 (silent) to 5 (loudest)
    public void play(int loop, int volume) {
        stop();
        if (silent) {
            return;
        }
        try {
            // a new player each time: the host closes its MIDI player when the clip has ended
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            if (player == null || player.getState() == Player.CLOSED) {
                // the host could not open a MIDI device or read the data: stay silent from now on
                player = null;
                silent = true;
                return;
            }
            player.realize();
            player.prefetch();
            player.setLoopCount(loop == 0 ? -1 : loop);
            try {
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(volume * 20);
                }
            } catch (Throwable t) {
            }
            player.start();
        } catch (Throwable t) {
            stop();
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        try {
            // a looping clip: a late end-of-track event must not make the host start it again
            player.setLoopCount(1);
        } catch (Throwable t) {
        }
        try {
            player.stop();
        } catch (Throwable t) {
        }
        try {
            player.close();
        } catch (Throwable t) {
        }
        player = null;
    }
}
