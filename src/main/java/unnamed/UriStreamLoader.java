/*
 * Loads media store thumbnails for Uris. The loader handles media store Uris only, and builds load
 * data keyed by the Uri only when the requested size is a thumbnail size. In every other case
 * buildLoadData returns null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * ModelLoader for media store Uris that loads thumbnail streams when the requested size is a
 * thumbnail size.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    public final Context appContext;

    public UriStreamLoader(Context context) {
        // Only the application context is kept, not the context that was passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The ObjectKey wraps the Uri alone, so requests for the same Uri at different thumbnail
        // sizes share a key.
        return MediaStoreUtil.isThumbnailSize(width, height)
                ? new LoadData<>(new ObjectKey(uri),
                ThumbFetcher.buildFetcher(appContext, uri))
                : null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreUri(uri);
    }

    /**
     * Factory for {@link UriStreamLoader}.
     */
    public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context appContext;

        public UriStreamLoaderFactory(Context context) {
            // Stored as given; each loader that build creates converts it to the application
            // context.
            appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream>
        build(ModelLoaderRegistry registry) {
            return new UriStreamLoader(appContext);
        }
    }
}
