/*
 * Implementations pass what their fetchers return through FetcherReadyCallback, naming the key
 * tried and where the data came from. DataCacheGenerator is one such step.
 */
package unnamed;

/**
 * One step of a load that starts fetchers and reports their data to a callback.
 */
public interface DataFetcherGenerator {
    /** Returns true when a fetch was started. */
    boolean startNext();

    void cancel();

    interface FetcherReadyCallback {
        /** Asks for startNext to be called again, on the load's own thread. */
        void reschedule();

        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource,
                Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }
}
