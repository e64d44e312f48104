/*
 * Reads cloud config values by key, as text or true/false, with a default given by the caller.
 */
package unnamed;

/** The cloud config values the JS side and the app read. */
public interface AjxCloudConfig {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
