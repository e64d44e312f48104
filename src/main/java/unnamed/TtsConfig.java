/*
 * A boolean lookup by name, with the caller supplying the default each time.
 */
package unnamed;

/** The player's switches, read by name. */
public interface TtsConfig {
    boolean getBoolean(String key, boolean def);
}
