/*
 * Combines the loaders for one model. buildLoadData asks each loader that handles the model for
 * load data, keeps the first key, and gathers all fetchers into one MultiFetcher. The MultiFetcher
 * is the callback of the fetcher in use: null data or a failure moves to the next fetcher. Only
 * after the last fetcher does the caller get one IOException carrying every collected failure. The
 * failure list comes from a shared pool and goes back to it on cleanup.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Several loaders for one model and data class: the fetchers of those that handle the model are
 * tried in order until one delivers data.
 */
public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    private final List<ModelLoader<Model, Data>> modelLoaders;
    private final Pools.Pool<List<Throwable>> exceptionListPool;

    public MultiModelLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
            @NonNull Pools.Pool<List<Throwable>> exceptionListPool) {
        this.modelLoaders = modelLoaders;
        this.exceptionListPool = exceptionListPool;
    }

    @Nullable
    @Override
    public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        Key sourceKey = null;
        List<DataFetcher<Data>> fetchers = new ArrayList<>();
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            // Loaders that do not handle the model are skipped, and so are loaders that return
            // null.
            LoadData<Data> loadData = loader.handles(model) ? loader.buildLoadData(model, width, height, options) : null;
            if (loadData != null) {
                // The first loader's key stands for the whole chain; for loaders A and B the key
                // is A's, even when B's fetcher delivers.
                sourceKey = sourceKey == null ? loadData.sourceKey : sourceKey;
                fetchers.add(loadData.fetcher);
            }
        }
        // With no willing loader the result is null.
        return fetchers.isEmpty() ? null : new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, exceptionListPool));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        private final List<DataFetcher<Data>> fetchers;
        private final Pools.Pool<List<Throwable>> exceptionListPool;
        /**
         * The index of the fetcher in use; it only moves forward.
         */
        private int currentIndex;
        private LoadPriority priority;
        private DataCallback<? super Data> callback;
        private List<Throwable> exceptions;
        private volatile boolean cancelled;

        MultiFetcher(List<DataFetcher<Data>> fetchers, Pools.Pool<List<Throwable>> exceptionListPool) {
            this.fetchers = fetchers;
            this.exceptionListPool = exceptionListPool;
        }

        @Override
        public void loadData(@NonNull LoadPriority priority, @NonNull DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // Acquired once per load; later calls from startNextOrFail reuse the list, so it
            // gathers failures from every fetcher.
            if (exceptions == null) {
                exceptions = exceptionListPool.acquire();
                // An empty pool returns null, so a fresh list is made.
                exceptions = exceptions != null ? exceptions : new ArrayList<>();
            }
            // This object is the callback, so each fetcher's result comes back here and not to the
            // caller.
            fetchers.get(currentIndex).loadData(priority, this);
        }

        @Override
        public void onDataReady(@Nullable Data data) {
            // Null data counts as a miss, not an error: nothing is recorded and the next fetcher
            // is tried.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            exceptions.add(e);
            startNextOrFail();
        }

        private void startNextOrFail() {
            // After cancel, no further fetcher starts and the caller hears nothing more.
            if (cancelled) {
                return;
            }
            // With three fetchers, a miss at 0 moves to 1 and then to 2; a miss at 2 fails the
            // load.
            if (currentIndex < fetchers.size() - 1) {
                currentIndex++;
                loadData(priority, callback);
            } else {
                IOException failure = new IOException("Fetch failed");
                for (Throwable t : exceptions) {
                    failure.addSuppressed(t);
                }
                callback.onLoadFailed(failure);
            }
        }

        @Override
        public void cleanup() {
            // The list is cleared before release so old failures stay out of the next user's list;
            // setting it to null lets a later loadData acquire a new one.
            if (exceptions != null) {
                exceptions.clear();
                exceptionListPool.release(exceptions);
                exceptions = null;
            }
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // All fetchers share one Data type, so the first stands for the class.
            return fetchers.get(0).getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reports the fetcher in use, so after a fallback it is the later fetcher's source.
            return fetchers.get(currentIndex).getDataSource();
        }
    }
}
