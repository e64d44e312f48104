/*
 * Walks the cache keys in order and looks each one up in the disk cache under its source key and
 * the load's signature. For each file found, it tries the file's model loaders until one builds a
 * fetcher whose data class has a decoder. The indices persist between calls, so a later startNext
 * resumes with the next loader or key. The fetcher reports to this object, which forwards to the
 * callback.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * Reads source data back from the disk cache: for each key with a cached file, the file's loaders
 * fetch it. Results go to the callback as disk-cache data; it never asks for a reschedule.
 */
public class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
    private final List<Key> cacheKeys;
    private final DecodeHelper<?> helper;
    private final FetcherReadyCallback cb;
    /**
     * Starts at -1 so that the first pre-increment selects key 0.
     */
    private int sourceIdIndex = -1;
    private Key sourceKey;
    private List<ModelLoader<Object, ?>> modelLoaders;
    private int modelLoaderIndex;
    /**
     * Volatile because cancel reads it without the lock that startNext uses when replacing it.
     */
    private volatile ModelLoader.LoadData<?> loadData;
    private File cacheFile;

    public DataCacheGenerator(List<Key> cacheKeys, DecodeHelper<?> helper, FetcherReadyCallback cb) {
        this.cacheKeys = cacheKeys;
        this.helper = helper;
        this.cb = cb;
    }

    @Override
    public boolean startNext() {
        // A key with no cached file leaves the used-up loader list in place, so the loop moves on
        // to the next key.
        while (modelLoaders == null || modelLoaderIndex >= modelLoaders.size()) {
            if (++sourceIdIndex >= cacheKeys.size()) {
                return false;
            }
            sourceKey = cacheKeys.get(sourceIdIndex);
            cacheFile = helper.getDiskCache().get(new DataCacheKey(sourceKey, helper.getSignature()));
            if (cacheFile != null) {
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }
        boolean started = false;
        while (!started && modelLoaderIndex < modelLoaders.size()) {
            loadData = modelLoaders.get(modelLoaderIndex++).buildLoadData(
                    cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.loadData(helper.getPriority(), this);
            }
        }
        return started;
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(@Nullable Object data) {
        // The data is tagged DATA_DISK_CACHE, which DiskCacheStrategy never marks cacheable, so it
        // is not written back. The found key doubles as the attempted key.
        cb.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, sourceKey);
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        cb.onDataFetcherFailed(sourceKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }
}
