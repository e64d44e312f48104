package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads a whole File into a ByteBuffer. handles accepts every file, so nothing is filtered out
 * before loading.
 */
public class ByteBufferFileModelLoader implements DataModelLoader<File, ByteBuffer> {
    @Override
    public DataModelLoader.LoadRequest<ByteBuffer> buildLoadData(@NonNull File file, int width, int height, @NonNull LoadOptions options) {
        // The cache key wraps only the File, so width, height and options do not change it.
        return new DataModelLoader.LoadRequest<>(new ValueKey(file), new ByteBufferFileModelLoader.ByteBufferFileFetcher(file));
    }

    @Override
    public boolean handles(@NonNull File file) {
        return true;
    }

    public static final class ByteBufferFileFetcher implements DataProvider<ByteBuffer> {
        public final File file;

        public ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull LoadPriority priority, @NonNull DataProvider.ResultCallback<? super ByteBuffer> callback) {
            try {
                ByteBuffer result = ByteBufferHelper.fromFile(this.file);
                callback.onDataReady(result);
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", 3);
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
        public DataOrigin getDataSource() {
            return DataOrigin.LOCAL;
        }
    }

    public static class ByteBufferFileLoaderFactory implements DataModelLoaderFactory<File, ByteBuffer> {
        @Override
        @NonNull
        public DataModelLoader<File, ByteBuffer> build(@NonNull LoaderRegistry multiFactory) {
            return new ByteBufferFileModelLoader();
        }
    }
}
