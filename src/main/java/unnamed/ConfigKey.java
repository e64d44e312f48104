/*
 * Names the app's local stores as enum constants, spelled as they stand.
 */
package unnamed;

/** Names of the app's local stores. */
public enum ConfigKey {
    SharedPreferences,
    save_mult_cp,
    save_map_data,
    LOCAL_HOST
}
