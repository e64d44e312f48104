// Stands in for the Speex sound-file player (com.gauss.recorder.SpeexPlayer, a JNI decoder in the
// real library). It takes the calls and plays the file's bytes as 8 kHz 16-bit PCM through Android's
// AudioTrack (no Speex decoding); a file that cannot be read makes syncStartPlay throw.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SpeexPlayer {
    private final String path;
    private PlayListener listener;
    private volatile boolean stopped;

    public SpeexPlayer(String path) {
        this.path = path;
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /** Plays the whole file and returns when done; onStart and onFinish go to the listener. */
    public void syncStartPlay() {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
        if (listener != null) {
            listener.onStart();
        }
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 1600, AudioTrack.MODE_STREAM);
        try {
            track.play();
            for (int i = 0; i < samples.length && !stopped; i += 800) {
                track.write(samples, i, Math.min(800, samples.length - i));
            }
            track.stop();
        } finally {
            track.release();
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void stopPlay() {
        stopped = true;
    }

    public interface PlayListener {
        void onFinish();

        void onStart();
    }
}
