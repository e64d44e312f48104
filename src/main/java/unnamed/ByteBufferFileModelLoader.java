/*
 * Lets any File model be loaded as a ByteBuffer. The factory creates the loader, and the loader
 * pairs a cache key on the file with a fetcher. The fetcher reads the whole file in one
 * synchronous call and passes either the buffer or the IOException to the callback.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileModelLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(@NonNull File file, int width, int height, @NonNull Options options) {
        // The cache key is built from the File object itself.
        return new ModelLoader.LoadData<>(new ObjectKey(file), new ByteBufferFileModelLoader.ByteBufferFileFetcher(file));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Accepts every file; a missing or unreadable one only fails later, in loadData.
        return true;
    }

    public static final class ByteBufferFileFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        public ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull LoadPriority priority, @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                // Runs on the calling thread and finishes before returning, so there is nothing to
                // cancel or release, and cancel and cleanup stay empty.
                ByteBuffer result = ByteBufferUtil.fromFile(this.file);
                callback.onDataReady(result);
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", Log.DEBUG);
                callback.onLoadFailed(e);
            }

        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // Reported as local data because it is read from the device's file system.
            return DataSource.LOCAL;
        }
    }

    public static class ByteBufferFileLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        @NonNull
        public ModelLoader<File, ByteBuffer> build(@NonNull ModelLoaderRegistry registry) {
            return new ByteBufferFileModelLoader();
        }
    }
}
