/*
 * Read-only access to config strings by key, with a fallback.
 */
package unnamed;

/** The cloud config values, by key. */
public interface CloudConfigStore {
    String getString(String key, String defaultValue);
}
