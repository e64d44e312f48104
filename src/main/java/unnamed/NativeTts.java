/*
 * A singleton around one SpeechEngine. init sets ready from the engine's result, and speak blocks
 * and turns a negative result into an exception. release clears ready before freeing the engine.
 * ready is volatile, so other threads see changes to it.
 */
package unnamed;

import com.speech.engine.SpeechEngine;

/** The speech engine wrapper: initialised with the TTS parameters, it speaks one text at a time. */
public class NativeTts {
    private static final NativeTts INSTANCE = new NativeTts();
    private final SpeechEngine engine = new SpeechEngine();
    private volatile boolean ready;

    public static NativeTts getInstance() {
        return INSTANCE;
    }

    public boolean init(String params) {
        // A null params skips the engine and leaves ready false; only a result of 0 counts as
        // success.
        ready = params != null && engine.initialize(params) == 0;
        return ready;
    }

    public boolean isReady() {
        return ready;
    }

    /** The text as the engine reads it: trimmed, runs of white space made one space. */
    public String preprocess(String text) {
        // For example, "  a\n\t b " becomes "a b"; a null text throws.
        return text.trim().replaceAll("\\s+", " ");
    }

    /** Speaks synchronously; an engine failure is thrown. */
    public void speak(String text) {
        int result = engine.speak(text);
        if (result < 0) {
            throw new IllegalStateException("TTS_Txt_Ex failed: " + result);
        }
    }

    public void stop() {
        engine.cancel();
    }

    /** 1 while the engine is speaking, else 0. */
    public int getPlayingState() {
        return engine.isSpeaking() ? 1 : 0;
    }

    public void release() {
        ready = false;
        engine.release();
    }
}
