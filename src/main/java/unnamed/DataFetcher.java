/*
 * DecodeHelper.hasLoadPath checks the data class for a decoder before a fetch is started. Results
 * come back through DataCallback, either as data or as an exception.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fetches the data of one load (file bytes, a stream) and hands it to a callback.
 */
public interface DataFetcher<T> {
    void loadData(@NonNull LoadPriority priority, @NonNull DataCallback<? super T> callback);

    /** Releases what loadData opened, once the data has been used. */
    void cleanup();

    void cancel();

    @NonNull
    Class<T> getDataClass();

    @NonNull
    DataSource getDataSource();

    interface DataCallback<T> {
        void onDataReady(@Nullable T data);

        void onLoadFailed(@NonNull Exception e);
    }
}
