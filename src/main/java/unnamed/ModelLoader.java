/*
 * A contract that turns a model into a source key and a fetcher for its data. handles is checked
 * before buildLoadData, as MultiModelLoader does, and buildLoadData may still return null when it
 * cannot serve the request.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns a model (a File, a Uri) into the key and fetcher of its data.
 */
public interface ModelLoader<Model, Data> {
    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

    boolean handles(@NonNull Model model);

    class LoadData<Data> {
        public final Key sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.fetcher = Preconditions.checkNotNull(fetcher);
        }
    }
}
