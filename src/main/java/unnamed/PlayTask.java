package unnamed;

/** A TTS result listener: told 30001 when a text was played, 30002 when it failed or was dropped. */
public interface PlayTask {
    void onResult(String text, int status);
}
