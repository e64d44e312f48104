/*
 * Returns a local config store for a given name.
 */
package unnamed;

/** The app's local config stores, by name. */
public interface ConfigCenter extends LocalStoreFactory {
    LocalStore get(String name);
}
