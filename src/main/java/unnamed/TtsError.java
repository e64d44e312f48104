package unnamed;

/**
 * Why a TTS request failed.
 */
public class TtsError {
}
