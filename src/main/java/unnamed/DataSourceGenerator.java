/*
 * Fetches data through the helper's load data entries in list order and starts the first entry
 * whose data source is cacheable or whose data class has a load path. Fetched data that the disk
 * cache strategy accepts is parked, the callback is asked to reschedule, and the next startNext
 * writes it to the disk cache and reads it back through a DataCacheGenerator that reports to this
 * object. Other data and any failure go straight to the callback. loadData marks the current
 * attempt, so results from an earlier fetch are dropped.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

/**
 * Loads data through the helper's load data entries one at a time. Data that may be cached is
 * written to the disk cache first and then loaded back through a {@link DataCacheGenerator}.
 */
public class DataSourceGenerator implements DataFetcherGenerator, DataFetcherGenerator.FetcherReadyCallback {

    /**
     * Shared helper that supplies the load data list, disk cache strategy, disk cache, encoders,
     * options, priority and signature.
     */
    public final DecodeHelper<?> dataHelper;
    public final DataFetcherGenerator.FetcherReadyCallback callback;

    /**
     * Position of the next entry to try; it only grows, so each entry is tried at most once by
     * this generator.
     */
    public int loadDataIndex;
    public DataCacheGenerator dataCacheGenerator;
    /**
     * Data kept between onDataReady and the next startNext, which consumes it and sets it back to
     * null.
     */
    public Object dataToCache;
    /**
     * Volatile and read once into a local in cancel and isCurrentLoadData, so the null check and
     * the use see the same value.
     */
    public volatile ModelLoader.LoadData<?> loadData;
    /**
     * Key of the last disk cache write; null until cacheData runs, and also sent as the key in
     * direct results and failures.
     */
    public DataCacheKey cacheKey;

    public DataSourceGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
        this.dataHelper = helper;
        this.callback = cb;
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void reschedule() {
        // The DataCacheGenerator built here uses this object as its callback, and a reschedule
        // request from it throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean startNext() {
        // Cleared before writing, so parked data is written to the disk cache only once even if
        // startNext is called again.
        if (dataToCache != null) {
            Object data = dataToCache;
            dataToCache = null;
            cacheData(data);
        }

        // When the cache generator starts a fetch, this round ends; otherwise it is dropped and
        // the remaining load data is tried.
        if (dataCacheGenerator != null && dataCacheGenerator.startNext()) {
            return true;
        }
        dataCacheGenerator = null;

        // Reset so that late callbacks from the previous fetch fail isCurrentLoadData.
        loadData = null;
        boolean started = false;
        // Null or unsuitable entries are skipped. For example, with three entries where the first
        // is null and the second qualifies, the index ends at 2 and the third waits for a later
        // call. Returns false once the list runs out without a start.
        while (!started && hasNextLoadData()) {
            loadData = dataHelper.getLoadData().get(loadDataIndex++);
            if (loadData != null
                    && (dataHelper.getDiskCacheStrategy().isDataCacheable(loadData.fetcher.getDataSource())
                    || dataHelper.hasLoadPath(loadData.fetcher.getDataClass()))) {
                started = true;
                startFetch(loadData);
            }
        }
        return started;
    }

    /**
     * Both callbacks compare pending with the current loadData, so results arriving after
     * startNext moved on or reset it are ignored.
     */
    public final void startFetch(final ModelLoader.LoadData<?> pending) {
        loadData.fetcher.loadData(
                dataHelper.getPriority(),
                new DataFetcher.DataCallback<Object>() {
                    @Override
                    public void onDataReady(@Nullable Object o) {
                        if (isCurrentLoadData(pending)) {
                            DataSourceGenerator.this.onDataReady(pending, o);
                        }
                    }

                    @Override
                    public void onLoadFailed(@NonNull Exception e) {
                        if (isCurrentLoadData(pending)) {
                            DataSourceGenerator.this.onLoadFailed(pending, e);
                        }
                    }
                });
    }

    /**
     * Non-null cacheable data is parked and a reschedule requested, so the disk write happens in a
     * later startNext. Anything else, including null data, is passed on directly with cacheKey.
     */
    public void onDataReady(ModelLoader.LoadData<?> pending, Object data) {
        DiskCacheStrategy diskCacheStrategy = dataHelper.getDiskCacheStrategy();
        if (data != null && diskCacheStrategy.isDataCacheable(pending.fetcher.getDataSource())) {
            this.dataToCache = data;
            callback.reschedule();
        } else {
            callback.onDataFetcherReady(
                    pending.sourceKey,
                    data,
                    pending.fetcher,
                    pending.fetcher.getDataSource(),
                    cacheKey);
        }
    }

    /**
     * cacheKey here may be null, or left over from an earlier cache write.
     */
    public void onLoadFailed(ModelLoader.LoadData<?> pending, @NonNull Exception e) {
        callback.onDataFetcherFailed(cacheKey, e, pending.fetcher, pending.fetcher.getDataSource());
    }

    public final boolean hasNextLoadData() {
        return loadDataIndex < dataHelper.getLoadData().size();
    }

    /**
     * The encoder is chosen for the data's type, and the key combines the source key with the
     * helper's signature. The fetcher is cleaned up in finally even if the put throws. In that
     * case the exception leaves startNext and no DataCacheGenerator is created. Otherwise the new
     * generator reads back just this one source key.
     */
    public final void cacheData(Object dataToCache) {
        long startTime = LogTime.getLogTime();
        try {
            Encoder encoder = dataHelper.getSourceEncoder(dataToCache);
            DataCacheWriter writer =
                    new DataCacheWriter<>(
                            encoder, dataToCache, dataHelper.getOptions());
            cacheKey = new DataCacheKey(loadData.sourceKey, dataHelper.getSignature());
            dataHelper.getDiskCache().put(cacheKey, writer);
            if (Log.isLoggable("SourceGenerator", Log.VERBOSE)) {
                String message =
                        "Finished encoding source to cache"
                                + ", key: "
                                + cacheKey
                                + ", data: "
                                + dataToCache
                                + ", encoder: "
                                + encoder
                                + ", duration: "
                                + LogTime.getElapsedMillis(startTime);
                Log.v("SourceGenerator", message);
            }
        } finally {
            loadData.fetcher.cleanup();
        }

        dataCacheGenerator =
                new DataCacheGenerator(Collections.singletonList(loadData.sourceKey), dataHelper, this);
    }

    /**
     * Both the key and the attempted key reported are the source key, not the key passed in by the
     * cache generator.
     */
    @Override
    public void onDataFetcherReady(
            Key sourceKey,
            Object data,
            DataFetcher<?> fetcher,
            DataSource dataSource,
            Key attemptedKey) {
        // Report the data source of the original fetcher instead of the cache fetcher's
        callback.onDataFetcherReady(
                sourceKey, data, fetcher, loadData.fetcher.getDataSource(), sourceKey);
    }

    @Override
    public void onDataFetcherFailed(Key sourceKey, Exception e, DataFetcher<?> fetcher,
                                    DataSource dataSource) {
        // As with success, the original fetcher's data source replaces the one reported by the
        // cache fetcher.
        callback.onDataFetcherFailed(sourceKey, e, fetcher, loadData.fetcher.getDataSource());
    }

    /**
     * Identity comparison: only the exact LoadData instance started last counts as current.
     */
    public boolean isCurrentLoadData(ModelLoader.LoadData<?> requested) {
        ModelLoader.LoadData<?> local = loadData;
        return local != null && local == requested;
    }
}
