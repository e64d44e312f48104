/*
 * AUTOMATIC caches remote data only; local and disk-cache data never qualify, and NONE caches
 * nothing.
 */
package unnamed;

/**
 * Which fetched data is written to the disk cache: remote data, when there is a disk cache.
 */
public enum DiskCacheStrategy {
    NONE,
    AUTOMATIC;

    public boolean isDataCacheable(DataSource dataSource) {
        return this == AUTOMATIC && dataSource == DataSource.REMOTE;
    }
}
