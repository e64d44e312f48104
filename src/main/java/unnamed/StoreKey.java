/*
 * Holds one constant, monitor_collect_data, spelled in lowercase like the app's store names.
 */
package unnamed;

/** Names of the app's local stores. */
public enum StoreKey {
    monitor_collect_data
}
