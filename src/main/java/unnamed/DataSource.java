/*
 * DiskCacheStrategy.AUTOMATIC writes only REMOTE data to the disk cache.
 */
package unnamed;

/**
 * Where fetched data came from.
 */
public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE
}
