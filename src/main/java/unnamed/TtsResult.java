package unnamed;

/**
 * The result of a TTS request.
 */
public class TtsResult {
}
