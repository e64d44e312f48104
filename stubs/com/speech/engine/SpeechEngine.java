// Stands in for the native (JNI) offline speech engine behind unnamed.NativeTts: it takes the init
// parameters and the texts, and plays each text as 16 kHz PCM through Android's AudioTrack (silence of
// a length set by the text; no speech is synthesized).
package com.speech.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final String[] REQUIRED = {"ak_id", "ak_secret", "sts_token", "workspace"};
    private volatile boolean initialized;
    private volatile boolean speaking;
    private volatile boolean cancelled;

    /** Returns 0 when the parameters carry the credentials and a workspace, else -1. */
    public synchronized int initialize(String params) {
        try {
            JSONObject object = new JSONObject(params);
            for (String key : REQUIRED) {
                if (object.optString(key).isEmpty()) {
                    return -1;
                }
            }
            initialized = true;
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Plays the text and returns when done: 0 played, 1 cancelled, -1 not initialized. */
    public int speak(String text) {
        if (!initialized) {
            return -1;
        }
        cancelled = false;
        speaking = true;
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200, AudioTrack.MODE_STREAM);
        try {
            track.play();
            short[] frame = new short[SAMPLE_RATE / 10];
            for (int i = 0; i < text.length() && !cancelled; i++) {
                track.write(frame, 0, frame.length);
            }
            track.stop();
        } finally {
            track.release();
            speaking = false;
        }
        return cancelled ? 1 : 0;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public synchronized void release() {
        cancel();
        initialized = false;
    }
}
